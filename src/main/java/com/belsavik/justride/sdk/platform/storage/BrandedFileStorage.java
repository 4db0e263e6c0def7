/*
 * Stores SDK files in plain form at justride directory, then folder, then file name. The file work
 * is passed to SimpleFileStorage, and its IOExceptions become FileStorageException with the folder
 * and file in the message. Each public method first blocks on the shared migration executor, so no
 * access to the justride directory runs before older files are moved in. Only reading, writing and
 * deleting can raise IOException; containsFile and getLastModifiedDate pass their results straight
 * through.
 */
package com.belsavik.justride.sdk.platform.storage;

import com.belsavik.justride.sdk.jobs.FileStorageMigrationExecutor;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Keeps files, as given, in the justride folder by folder and file name. Every call first waits
 * until the older files have been moved into the justride folder.
 */
public class BrandedFileStorage {

    @Nonnull
    private final File justrideDirectory;
    @Nonnull
    private final FileStorageMigrationExecutor fileStorageMigrationExecutor;
    @Nonnull
    private final SimpleFileStorage simpleFileStorage;

    public BrandedFileStorage(
            @Nonnull final File justrideDirectory,
            @Nonnull final FileStorageMigrationExecutor fileStorageMigrationExecutor,
            @Nonnull final SimpleFileStorage simpleFileStorage
    ) {
        this.justrideDirectory = justrideDirectory;
        this.fileStorageMigrationExecutor = fileStorageMigrationExecutor;
        this.simpleFileStorage = simpleFileStorage;
    }

    public boolean containsFile(
            @Nonnull final String folderName,
            @Nonnull final String fileName
    ) throws FileStorageException {
        // SimpleFileStorage.containsFile throws nothing checked, so any FileStorageException from
        // this method comes from the wait.
        fileStorageMigrationExecutor.waitForMigrationToFinish();
        return simpleFileStorage.containsFile(getFile(folderName, fileName));
    }

    /**
     * @return the file's contents, or null when it does not exist.
     */
    @Nullable
    public byte[] getFileContents(
            @Nonnull final String folderName,
            @Nonnull final String fileName
    ) throws FileStorageException {
        fileStorageMigrationExecutor.waitForMigrationToFinish();
        final File file = getFile(folderName, fileName);
        // Checking first makes a missing file a null return rather than an exception from
        // readFile; a directory at that path also counts as missing.
        if (!simpleFileStorage.containsFile(file)) {
            return null;
        }
        try {
            return simpleFileStorage.readFile(file);
        } catch (final IOException e) {
            throw new FileStorageException("Failed reading " + folderName + "/" + fileName, e);
        }
    }

    /**
     * Writes the contents, replacing the file if it exists.
     */
    public void saveFileContents(
            @Nonnull final String folderName,
            @Nonnull final String fileName,
            @Nonnull final byte[] contents
    ) throws FileStorageException {
        fileStorageMigrationExecutor.waitForMigrationToFinish();
        try {
            // The folder is created if needed, and the contents go through a temporary file in it,
            // so a reader sees either the old file or the new one.
            simpleFileStorage.writeFile(getFile(folderName, fileName), contents);
        } catch (final IOException e) {
            throw new FileStorageException("Failed writing " + folderName + "/" + fileName, e);
        }
    }

    /**
     * @return the date the file was last written, or null when it does not exist.
     */
    @Nullable
    public Date getLastModifiedDate(
            @Nonnull final String folderName,
            @Nonnull final String fileName
    ) throws FileStorageException {
        fileStorageMigrationExecutor.waitForMigrationToFinish();
        // Null for a missing file and also for a directory, since SimpleFileStorage checks isFile.
        return simpleFileStorage.getLastModifiedDate(getFile(folderName, fileName));
    }

    /**
     * Deletes the file. Deleting a file that does not exist succeeds.
     */
    public void deleteFile(
            @Nonnull final String folderName,
            @Nonnull final String fileName
    ) throws FileStorageException {
        fileStorageMigrationExecutor.waitForMigrationToFinish();
        try {
            simpleFileStorage.deleteFile(getFile(folderName, fileName));
        } catch (final IOException e) {
            throw new FileStorageException("Failed deleting " + folderName + "/" + fileName, e);
        }
    }

    /**
     * Deletes every file in the folder.
     */
    public void deleteFiles(@Nonnull final String folderName) throws FileStorageException {
        fileStorageMigrationExecutor.waitForMigrationToFinish();
        try {
            // Only the folder's contents are removed; the folder itself stays, and a folder that
            // does not exist succeeds.
            simpleFileStorage.deleteFiles(new File(justrideDirectory, folderName));
        } catch (final IOException e) {
            throw new FileStorageException("Failed deleting the files of " + folderName, e);
        }
    }

    @Nonnull
    private File getFile(@Nonnull final String folderName, @Nonnull final String fileName) {
        // The names are joined as given, so tickets and a.bin give <justride>/tickets/a.bin.
        return new File(new File(justrideDirectory, folderName), fileName);
    }
}
