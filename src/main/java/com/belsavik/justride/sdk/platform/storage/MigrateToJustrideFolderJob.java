/*
 * Moves each SDK folder from the app's files directory to the same name inside the justride
 * directory, in a fixed order, by renaming it through SimpleFileStorage. A folder is moved only
 * when it exists in the old place and nothing exists in the new one. The first failed move stops
 * the job with a FileStorageException.
 */
package com.belsavik.justride.sdk.platform.storage;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Moves the SDK's folders from the app's files directory into the justride folder; a folder already
 * moved is left alone, so running the job again changes nothing.
 */
public class MigrateToJustrideFolderJob {

    /**
     * The folder that unzipped ticket faces are kept in.
     */
    private static final String TEMPLATES_FOLDER_NAME = "templates";

    @Nonnull
    private final File filesDirectory;
    @Nonnull
    private final File justrideDirectory;
    @Nonnull
    private final SimpleFileStorage simpleFileStorage;

    public MigrateToJustrideFolderJob(
            @Nonnull final File filesDirectory,
            @Nonnull final File justrideDirectory,
            @Nonnull final SimpleFileStorage simpleFileStorage
    ) {
        this.filesDirectory = filesDirectory;
        this.justrideDirectory = justrideDirectory;
        this.simpleFileStorage = simpleFileStorage;
    }

    /**
     * @throws FileStorageException when a folder cannot be moved. The folders moved before it stay
     *                              moved.
     */
    public void migrate() throws FileStorageException {
        for (final String folderName : getFolderNames()) {
            final File oldFolder = new File(filesDirectory, folderName);
            final File newFolder = new File(justrideDirectory, folderName);
            // When both the old and the new folder exist, the old one stays where it is and its
            // contents are not merged.
            if (!oldFolder.exists() || newFolder.exists()) {
                continue;
            }
            try {
                simpleFileStorage.move(oldFolder, newFolder);
            } catch (final IOException e) {
                throw new FileStorageException("Failed moving " + folderName + " into the justride folder", e);
            }
        }
    }

    @Nonnull
    private static List<String> getFolderNames() {
        // Templates has no accessor in Folder and comes from this class's own constant. The list
        // order is the order of the moves, which decides what has moved when one fails.
        return Arrays.asList(
                Folder.getTicketsFolderName(),
                Folder.getAuthenticationFolderName(),
                Folder.getAccountFolderName(),
                Folder.getBrandDataFolderName(),
                TEMPLATES_FOLDER_NAME
        );
    }
}
