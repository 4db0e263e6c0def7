/*
 * Reads the guest data file from the encrypted storage, using the folder and file names shared
 * with SaveGuestDataUseCase. It decodes the bytes as UTF-8, the same charset the save uses, so a
 * saved string comes back unchanged. The Factory holds the storage, and each create gives a use
 * case that reads the file once per execute.
 */
package com.belsavik.justride.sdk.jobs.guest_storage.get;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.storage.StorageError;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.UseCase;
import com.belsavik.justride.sdk.jobs.guest_storage.save.SaveGuestDataUseCase;
import com.belsavik.justride.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.justride.sdk.platform.storage.Result;

import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;

/**
 * Reads back the guest data the app saved. With none saved the result is a success with no value.
 */
public class GetGuestDataUseCase implements UseCase<String> {

    @Nonnull
    private final PlatformEncryptedFileStorage encryptedFileStorage;

    private GetGuestDataUseCase(@Nonnull final PlatformEncryptedFileStorage encryptedFileStorage) {
        this.encryptedFileStorage = encryptedFileStorage;
    }

    /**
     * A failed read is a StorageError with the storage failure as its cause.
     */
    @Nonnull
    @Override
    public JobResult<String> execute() {
        final Result<byte[]> readResult = encryptedFileStorage.getFileContents(
                SaveGuestDataUseCase.GUEST_DATA_FOLDER_NAME,
                SaveGuestDataUseCase.GUEST_DATA_FILE_NAME);
        if (readResult.hasFailed()) {
            return new JobResult<>(null, new StorageError(
                    Error.CODE_UNEXPECTED_ERROR, "Failed reading the guest data", readResult.getFailure()));
        }
        // A successful read with null contents means no data is saved. It gives a success whose
        // value is null rather than an error, so callers must check for that null.
        if (readResult.getSuccess() == null) {
            return new JobResult<>(null, null);
        }
        // Decoded as UTF-8 to match the save, so saved empty bytes come back as an empty string,
        // not null.
        return new JobResult<>(new String(readResult.getSuccess(), StandardCharsets.UTF_8), null);
    }

    public static class Factory {

        @Nonnull
        private final PlatformEncryptedFileStorage encryptedFileStorage;

        public Factory(@Nonnull final PlatformEncryptedFileStorage encryptedFileStorage) {
            this.encryptedFileStorage = encryptedFileStorage;
        }

        @Nonnull
        public GetGuestDataUseCase create() {
            return new GetGuestDataUseCase(encryptedFileStorage);
        }
    }
}
