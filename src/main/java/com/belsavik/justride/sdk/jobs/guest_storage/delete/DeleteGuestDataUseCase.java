/*
 * Removes the guest data file through the encrypted storage. It addresses the file by the folder
 * and file name constants that SaveGuestDataUseCase defines, so save, get and delete all work on
 * the same file. The Factory holds the storage, and create needs no other input. execute returns
 * either an empty success or a StorageError.
 */
package com.belsavik.justride.sdk.jobs.guest_storage.delete;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.storage.StorageError;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.UseCase;
import com.belsavik.justride.sdk.jobs.guest_storage.save.SaveGuestDataUseCase;
import com.belsavik.justride.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.justride.sdk.platform.storage.Result;

import javax.annotation.Nonnull;

/**
 * Deletes the guest data the app saved. Deleting when none is saved succeeds.
 */
public class DeleteGuestDataUseCase implements UseCase<Void> {

    @Nonnull
    private final PlatformEncryptedFileStorage encryptedFileStorage;

    /**
     * Private, so instances come only from the Factory.
     */
    private DeleteGuestDataUseCase(@Nonnull final PlatformEncryptedFileStorage encryptedFileStorage) {
        this.encryptedFileStorage = encryptedFileStorage;
    }

    /**
     * A failed delete is a StorageError with the storage failure as its cause.
     */
    @Nonnull
    @Override
    public JobResult<Void> execute() {
        final Result<Void> deleteResult = encryptedFileStorage.deleteFile(
                SaveGuestDataUseCase.GUEST_DATA_FOLDER_NAME,
                SaveGuestDataUseCase.GUEST_DATA_FILE_NAME);
        // Only the storage's hasFailed decides failure, and the error is always the generic
        // unexpected-error code.
        if (deleteResult.hasFailed()) {
            return new JobResult<>(null, new StorageError(
                    Error.CODE_UNEXPECTED_ERROR, "Failed deleting the guest data", deleteResult.getFailure()));
        }
        // A success here carries neither a value nor an error, which is how a Void result reports
        // that it worked.
        return new JobResult<>(null, null);
    }

    public static class Factory {

        @Nonnull
        private final PlatformEncryptedFileStorage encryptedFileStorage;

        public Factory(@Nonnull final PlatformEncryptedFileStorage encryptedFileStorage) {
            this.encryptedFileStorage = encryptedFileStorage;
        }

        @Nonnull
        public DeleteGuestDataUseCase create() {
            return new DeleteGuestDataUseCase(encryptedFileStorage);
        }
    }
}
