/*
 * Removes the stored authentication token file from encrypted storage, using the same folder and
 * file name that GetAuthenticationTokenJob reads. The outcome comes back as a JobResult that
 * carries no value.
 */
package com.belsavik.justride.sdk.jobs.authentication.delete;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.storage.StorageError;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.authentication.get.GetAuthenticationTokenJob;
import com.belsavik.justride.sdk.platform.storage.Folder;
import com.belsavik.justride.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.justride.sdk.platform.storage.Result;

import javax.annotation.Nonnull;

public class DeleteAuthenticationTokenJob {

    private final PlatformEncryptedFileStorage encryptedFileStorage;

    public DeleteAuthenticationTokenJob(PlatformEncryptedFileStorage encryptedFileStorage) {
        this.encryptedFileStorage = encryptedFileStorage;
    }

    @Nonnull
    public JobResult<Void> execute() {
        final Result<Void> result = encryptedFileStorage.deleteFile(
                Folder.getAuthenticationFolderName(),
                GetAuthenticationTokenJob.AUTHENTICATION_TOKEN_FILE_NAME
        );

        // A storage failure is wrapped in a StorageError under the delete-specific code, and the
        // storage failure is kept as its cause.
        if (result.hasFailed()) {
            return notifyError(
                    StorageError.CODE_DELETE_AUTH_TOKEN_FAILED,
                    "Failed deleting the authentication token",
                    result.getFailure()
            );
        }

        // Success carries neither a value nor an error, because the result type is Void.
        return new JobResult<>(null, null);
    }

    @Nonnull
    private JobResult<Void> notifyError(final Integer code, final String message, final Error error) {
        final StorageError storageError = new StorageError(code, message, error);
        return new JobResult<>(null, storageError);
    }
}
