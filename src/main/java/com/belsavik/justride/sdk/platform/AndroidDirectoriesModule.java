/*
 * Gives NativeDirectoriesModule its directory path: the application's private files directory
 * joined with Folder's Justride folder name, returned as an absolute path string.
 */
package com.belsavik.justride.sdk.platform;

import android.app.Application;

import com.belsavik.justride.sdk.platform.storage.Folder;

import java.io.File;

public class AndroidDirectoriesModule extends NativeDirectoriesModule {

    private final Application application;

    public AndroidDirectoriesModule(final Application application) {
        this.application = application;
    }

    @Override
    protected String getPathToJustrideDirectory() {
        return new File(application.getApplicationContext().getFilesDir(), Folder.getJustrideFolderName()).getAbsolutePath();
    }
}
