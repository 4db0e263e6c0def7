/*
 * Builds the Android storage objects inside the service locator. It reads the justride directory
 * path registered under a name by an earlier module, then wires one SimpleFileStorage into the
 * migration job, the migration executor and BrandedFileStorage, and registers the storage, the
 * executor and the branded storage.
 */
package com.belsavik.justride.sdk.platform.storage;

import android.app.Application;

import com.belsavik.justride.sdk.jobs.FileStorageMigrationExecutor;
import com.belsavik.justride.sdk.platform.NativeDirectoriesModule;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;
import com.belsavik.justride.sdk.service_locator.module.Binding;
import com.belsavik.justride.sdk.service_locator.module.Module;

import java.io.File;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Registers the file storages of the Android platform and the migration of older files into the
 * justride folder.
 */
public class AndroidStorageModule extends Module {

    @Nonnull
    private final Application application;

    public AndroidStorageModule(@Nonnull final Application application) {
        this.application = application;
    }

    @Override
    protected void populateDependencies(
            final ServiceLocator serviceLocator,
            final Map<Binding, Object> bindings
    ) {
        // Throws IllegalStateException unless a module run before this one registered the path
        // string under this name, so the module order matters.
        final File justrideDirectory = new File(serviceLocator.get(
                String.class,
                NativeDirectoriesModule.PATH_TO_JUSTRIDE_DIRECTORY
        ));

        final SimpleFileStorage simpleFileStorage = new SimpleFileStorage();
        // The job moves folders from the app's files directory into the justride directory.
        final MigrateToJustrideFolderJob migrateToJustrideFolderJob = new MigrateToJustrideFolderJob(
                application.getFilesDir(),
                justrideDirectory,
                simpleFileStorage
        );
        // One executor for the SDK start, which runs the migration, and for the branded storage,
        // which waits for it.
        final FileStorageMigrationExecutor fileStorageMigrationExecutor =
                new FileStorageMigrationExecutor(migrateToJustrideFolderJob);

        addToMap(bindings, simpleFileStorage);
        addToMap(bindings, fileStorageMigrationExecutor);
        // Gets the same executor instance registered above, so its calls wait on the migration
        // that instance runs.
        addToMap(bindings, new BrandedFileStorage(
                justrideDirectory,
                fileStorageMigrationExecutor,
                simpleFileStorage
        ));
    }
}
