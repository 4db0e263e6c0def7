/*
 * Loads the saved UserAccount by reading the account file's bytes from encrypted storage, decoding
 * them as UTF-8 and converting the JSON into a UserAccount. Callers tell "no account" from a
 * failure by checking hasFailed() first and then the value, which may be null.
 */
package com.belsavik.justride.sdk.jobs.account.get;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.account.UserAccountAccessError;
import com.belsavik.justride.sdk.error.json.JsonError;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.models.account.UserAccount;
import com.belsavik.justride.sdk.platform.storage.Folder;
import com.belsavik.justride.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.justride.sdk.platform.storage.Result;

import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;

import org.json.JSONException;

/**
 * Reads the stored user account from encrypted storage and parses it from JSON.
 */
public class GetUserAccountJob {

    /**
     * SaveUserAccountJob writes and DeleteUserAccountJob deletes this same file.
     */
    public static final String USER_ACCOUNT_FILE_NAME = "account.txt";

    @Nonnull
    private final PlatformEncryptedFileStorage platformEncryptedFileStorage;
    @Nonnull
    private final JsonConverter jsonConverter;

    public GetUserAccountJob(
            @Nonnull final PlatformEncryptedFileStorage platformEncryptedFileStorage,
            @Nonnull final JsonConverter jsonConverter) {
        this.platformEncryptedFileStorage = platformEncryptedFileStorage;
        this.jsonConverter = jsonConverter;
    }

    /**
     * Returns the stored UserAccount, or a success with no value when no account is stored. A
     * storage or JSON failure gives a UserAccountAccessError.
     */
    @Nonnull
    public JobResult<UserAccount> execute() {
        final Result<byte[]> fileContents = platformEncryptedFileStorage.getFileContents(
                Folder.getAccountFolderName(),
                USER_ACCOUNT_FILE_NAME
        );
        if (fileContents.hasFailed()) {
            return notifyError(fileContents.getFailure());
        }

        // Checked before decoding, because new String would throw on a null array.
        final byte[] bytes = fileContents.getSuccess();
        if (bytes == null) {
            // No file: nobody's account is stored.
            return new JobResult<>(null, null);
        }

        try {
            // The charset is given explicitly, so the text does not depend on the platform
            // default.
            final UserAccount userAccount = jsonConverter.convert(
                    new String(bytes, StandardCharsets.UTF_8),
                    UserAccount.class
            );
            return new JobResult<>(userAccount, null);
        } catch (final JSONException e) {
            // Only the parse error is caught, and its message is kept in a JsonError so the
            // storage and parse paths end in the same error type.
            return notifyError(new JsonError(e.getMessage()));
        }
    }

    @Nonnull
    private JobResult<UserAccount> notifyError(final Error underlyingError) {
        // Every failure gets the same read-failed code, and the underlying error, kept as the
        // cause, tells storage problems from JSON problems.
        final UserAccountAccessError error = new UserAccountAccessError(
                UserAccountAccessError.CODE_READ_FAILED,
                "Read failed",
                underlyingError
        );
        return new JobResult<>(null, error);
    }
}
