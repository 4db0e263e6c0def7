/*
 * Encodes a string supplied by the caller as UTF-8 and writes it to a fixed folder and file in the
 * encrypted storage. The get and delete guest use cases reach the same location through this
 * class's public constants. The Factory holds the storage and binds the string in create. execute
 * makes one write and returns either an empty success or a StorageError.
 */
package com.belsavik.justride.sdk.jobs.guest_storage.save;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.storage.StorageError;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.UseCase;
import com.belsavik.justride.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.justride.sdk.platform.storage.Result;

import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;

/**
 * Keeps the app's guest data, a string of the app's own choosing such as a guest's details, in the
 * encrypted storage, replacing any guest data saved before.
 */
public class SaveGuestDataUseCase implements UseCase<Void> {

    /**
     * The encrypted storage folder and file the guest data is kept in, shared by the get and
     * delete use cases.
     */
    public static final String GUEST_DATA_FOLDER_NAME = "guest";
    /**
     * Renaming either constant moves the place all three guest use cases look, so data saved under
     * the old name would no longer be read or deleted.
     */
    public static final String GUEST_DATA_FILE_NAME = "guestdata";

    @Nonnull
    private final PlatformEncryptedFileStorage encryptedFileStorage;
    @Nonnull
    private final String guestData;

    /**
     * Private, so instances come only from the Factory with their data bound.
     */
    private SaveGuestDataUseCase(
            @Nonnull final PlatformEncryptedFileStorage encryptedFileStorage,
            @Nonnull final String guestData
    ) {
        this.encryptedFileStorage = encryptedFileStorage;
        this.guestData = guestData;
    }

    /**
     * A failed write is a StorageError with the storage failure as its cause.
     */
    @Nonnull
    @Override
    public JobResult<Void> execute() {
        // The string is encoded only when execute runs, so one instance writes the same bytes each
        // time it runs; an empty string saves zero bytes.
        final Result<Void> saveResult = encryptedFileStorage.saveFileContents(
                GUEST_DATA_FOLDER_NAME,
                GUEST_DATA_FILE_NAME,
                guestData.getBytes(StandardCharsets.UTF_8));
        if (saveResult.hasFailed()) {
            return new JobResult<>(null, new StorageError(
                    Error.CODE_UNEXPECTED_ERROR, "Failed saving the guest data", saveResult.getFailure()));
        }
        return new JobResult<>(null, null);
    }

    /**
     * Each create binds the data to save.
     */
    public static class Factory {

        @Nonnull
        private final PlatformEncryptedFileStorage encryptedFileStorage;

        public Factory(@Nonnull final PlatformEncryptedFileStorage encryptedFileStorage) {
            this.encryptedFileStorage = encryptedFileStorage;
        }

        @Nonnull
        public SaveGuestDataUseCase create(@Nonnull final String guestData) {
            return new SaveGuestDataUseCase(encryptedFileStorage, guestData);
        }
    }
}
