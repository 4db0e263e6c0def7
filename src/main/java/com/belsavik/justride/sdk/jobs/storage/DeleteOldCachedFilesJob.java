/*
 * Deletes files under the brand's templates folder that are older than the stored ticket faces
 * zip. The cut-off is the zip's last-modified date, read through the encrypted file storage. When
 * there is no date, the job succeeds without deleting anything. Otherwise the folder tree is
 * walked recursively, and files written before that instant are deleted. If any file survives its
 * delete attempt, the first such file turns the result into a StorageError.
 */
package com.belsavik.justride.sdk.jobs.storage;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.storage.StorageError;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.brand_data.get.BrandDataFileNames;
import com.belsavik.justride.sdk.platform.storage.Folder;
import com.belsavik.justride.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.justride.sdk.platform.storage.Result;

import java.io.File;
import java.util.Date;

import javax.annotation.Nonnull;

/**
 * Deletes the unzipped ticket faces that the stored ticket faces zip no longer contains.
 */
public class DeleteOldCachedFilesJob {

    @Nonnull
    private final PlatformEncryptedFileStorage platformEncryptedFileStorage;
    @Nonnull
    private final String pathToJustrideDirectory;
    @Nonnull
    private final String brandId;

    public DeleteOldCachedFilesJob(
            @Nonnull final PlatformEncryptedFileStorage platformEncryptedFileStorage,
            @Nonnull final String pathToJustrideDirectory,
            @Nonnull final String brandId
    ) {
        this.platformEncryptedFileStorage = platformEncryptedFileStorage;
        this.pathToJustrideDirectory = pathToJustrideDirectory;
        this.brandId = brandId;
    }

    /**
     * Goes on past a file that cannot be deleted and reports the first one in the result.
     */
    @Nonnull
    public JobResult<Void> deleteOldCachedFiles() {
        // A failed date read is wrapped with the storage failure as its cause. A successful read
        // that gives a null date ends the job as a success, with nothing deleted.
        final Result<Date> zipDateResult = platformEncryptedFileStorage.getLastModifiedDate(
                Folder.getBrandDataFolderName(),
                BrandDataFileNames.getTicketFaceZipFileName());
        if (zipDateResult.hasFailed()) {
            return new JobResult<>(null, new StorageError(
                    Error.CODE_UNEXPECTED_ERROR, "Unexpected error", zipDateResult.getFailure()));
        }
        if (zipDateResult.getSuccess() == null) {
            return new JobResult<>(null, null);
        }

        // The same folder UnzipTicketFacesJob unpacks into. Every unzip rewrites the files the zip
        // holds, so a file written before the zip was stored comes from an earlier zip.
        final File brandTemplatesFolder =
                new File(new File(pathToJustrideDirectory, "templates"), brandId);
        // getTime gives epoch milliseconds, the same unit File.lastModified uses, so the two
        // compare directly. For example, with the zip stored at 1000 ms, a file written at 999 ms
        // is deleted and one written at 1000 ms is kept.
        final File undeletedFile =
                deleteFilesOlderThan(brandTemplatesFolder, zipDateResult.getSuccess().getTime());
        if (undeletedFile != null) {
            return new JobResult<>(null, new StorageError(
                    Error.CODE_UNEXPECTED_ERROR,
                    "Failed deleting the old cached file " + undeletedFile.getAbsolutePath(),
                    null));
        }
        return new JobResult<>(null, null);
    }

    /**
     * Deletes, through every subfolder, the files last written before the time. Folders are kept.
     *
     * @return the first file that could not be deleted, or null.
     */
    private static File deleteFilesOlderThan(@Nonnull final File folder, final long time) {
        // listFiles returns null when the path does not exist, is not a folder or cannot be read.
        // That case counts as nothing to delete and nothing failed.
        final File[] children = folder.listFiles();
        if (children == null) {
            return null;
        }
        File undeletedFile = null;
        for (final File child : children) {
            final File childUndeletedFile;
            if (child.isDirectory()) {
                childUndeletedFile = deleteFilesOlderThan(child, time);
            } else if (child.lastModified() < time && !child.delete() && child.exists()) {
                childUndeletedFile = child;
            } else {
                childUndeletedFile = null;
            }
            // The first failure seen wins, whether it comes from this level or a deeper one.
            // listFiles gives no fixed order, so which stuck file is reported can differ between
            // runs.
            if (undeletedFile == null) {
                undeletedFile = childUndeletedFile;
            }
        }
        return undeletedFile;
    }
}
