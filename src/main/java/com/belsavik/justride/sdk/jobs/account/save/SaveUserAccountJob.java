/*
 * Serializes the bound UserAccount to JSON and writes its UTF-8 bytes into the account folder of
 * encrypted storage. The file name is GetUserAccountJob's constant, so both jobs name the same
 * file. The Factory holds the storage and converter and binds one account per job. execute
 * converts first and then writes, and it stops at the first failure. notifyError wraps either
 * failure in a UserAccountAccessError with the write-failed code and keeps the original error as
 * its cause.
 */
package com.belsavik.justride.sdk.jobs.account.save;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.account.UserAccountAccessError;
import com.belsavik.justride.sdk.error.json.JsonError;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.account.get.GetUserAccountJob;
import com.belsavik.justride.sdk.models.account.UserAccount;
import com.belsavik.justride.sdk.platform.storage.Folder;
import com.belsavik.justride.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.justride.sdk.platform.storage.Result;

import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;

import org.json.JSONException;

/**
 * Writes one user account to encrypted storage as JSON, replacing the account stored before.
 */
public class SaveUserAccountJob {

    @Nonnull
    private final PlatformEncryptedFileStorage platformEncryptedFileStorage;
    @Nonnull
    private final JsonConverter jsonConverter;
    @Nonnull
    private final UserAccount userAccount;

    private SaveUserAccountJob(
            @Nonnull final PlatformEncryptedFileStorage platformEncryptedFileStorage,
            @Nonnull final JsonConverter jsonConverter,
            @Nonnull final UserAccount userAccount) {
        this.platformEncryptedFileStorage = platformEncryptedFileStorage;
        this.jsonConverter = jsonConverter;
        this.userAccount = userAccount;
    }

    /**
     * A JSON or storage failure gives a UserAccountAccessError and leaves the earlier file as the
     * storage left it.
     */
    @Nonnull
    public JobResult<Void> execute() {
        final String json;
        try {
            // Only a JSONException is caught here. It becomes a JsonError that keeps just its
            // message, and storage is never touched on this path.
            json = jsonConverter.convert(userAccount);
        } catch (final JSONException e) {
            return notifyError(new JsonError(e.getMessage()));
        }

        // The file name is GetUserAccountJob's constant rather than a literal here, so the writer
        // and that job always name the same file.
        final Result<Void> saveResult = platformEncryptedFileStorage.saveFileContents(
                Folder.getAccountFolderName(),
                GetUserAccountJob.USER_ACCOUNT_FILE_NAME,
                json.getBytes(StandardCharsets.UTF_8)
        );
        if (saveResult.hasFailed()) {
            return notifyError(saveResult.getFailure());
        }
        // Both the value and the error are null, since a Void job has nothing to return on
        // success.
        return new JobResult<>(null, null);
    }

    @Nonnull
    private JobResult<Void> notifyError(final Error underlyingError) {
        // JSON and storage failures get the same code and message, so only the wrapped underlying
        // error tells them apart.
        final UserAccountAccessError error = new UserAccountAccessError(
                UserAccountAccessError.CODE_WRITE_FAILED,
                "Write failed",
                underlyingError
        );
        return new JobResult<>(null, error);
    }

    /**
     * Holds the storage and converter; each create call binds the account to save.
     */
    public static class Factory {

        @Nonnull
        private final PlatformEncryptedFileStorage platformEncryptedFileStorage;
        @Nonnull
        private final JsonConverter jsonConverter;

        public Factory(
                @Nonnull final PlatformEncryptedFileStorage platformEncryptedFileStorage,
                @Nonnull final JsonConverter jsonConverter) {
            this.platformEncryptedFileStorage = platformEncryptedFileStorage;
            this.jsonConverter = jsonConverter;
        }

        @Nonnull
        public SaveUserAccountJob create(@Nonnull final UserAccount userAccount) {
            return new SaveUserAccountJob(platformEncryptedFileStorage, jsonConverter, userAccount);
        }
    }
}
