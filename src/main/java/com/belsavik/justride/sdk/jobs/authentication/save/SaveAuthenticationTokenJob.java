/*
 * Converts an AuthenticationToken to JSON and saves it in the authentication folder of encrypted
 * storage, under GetAuthenticationTokenJob's file name. One instance serves every save and the
 * token arrives with each call, so the job holds only its storage and converter. Both failure
 * paths go through notifyError, which wraps the cause in an AuthenticationTokenAccessError with a
 * fixed code and message.
 */
package com.belsavik.justride.sdk.jobs.authentication.save;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.authentication.AuthenticationTokenAccessError;
import com.belsavik.justride.sdk.error.json.JsonError;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.authentication.get.GetAuthenticationTokenJob;
import com.belsavik.justride.sdk.models.authentication.AuthenticationToken;
import com.belsavik.justride.sdk.platform.storage.Folder;
import com.belsavik.justride.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.justride.sdk.platform.storage.Result;

import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;

import org.json.JSONException;

/**
 * Writes the session token to encrypted storage as UTF-8 JSON, replacing any stored token, in the
 * file GetAuthenticationTokenJob reads.
 */
public class SaveAuthenticationTokenJob {

    @Nonnull
    private final PlatformEncryptedFileStorage platformEncryptedFileStorage;
    @Nonnull
    private final JsonConverter jsonConverter;

    public SaveAuthenticationTokenJob(
            @Nonnull final PlatformEncryptedFileStorage platformEncryptedFileStorage,
            @Nonnull final JsonConverter jsonConverter
    ) {
        this.platformEncryptedFileStorage = platformEncryptedFileStorage;
        this.jsonConverter = jsonConverter;
    }

    /**
     * A conversion or storage failure is reported as an unexpected access error, caused by it.
     */
    @Nonnull
    public JobResult<Void> saveAuthenticationToken(@Nonnull final AuthenticationToken authenticationToken) {
        final String json;
        try {
            // A JSONException stops the save before storage is touched, and only its message
            // survives inside the JsonError.
            json = jsonConverter.convert(authenticationToken);
        } catch (final JSONException e) {
            return notifyError(new JsonError(e.getMessage()));
        }

        final Result<Void> result = platformEncryptedFileStorage.saveFileContents(
                Folder.getAuthenticationFolderName(),
                GetAuthenticationTokenJob.AUTHENTICATION_TOKEN_FILE_NAME,
                json.getBytes(StandardCharsets.UTF_8)
        );
        if (result.hasFailed()) {
            return notifyError(result.getFailure());
        }

        // Success carries no value; the saved token is not handed back.
        return new JobResult<>(null, null);
    }

    @Nonnull
    private JobResult<Void> notifyError(final Error cause) {
        // The message says the write failed even when the cause is a JSON conversion error, so the
        // cause is what tells the two steps apart.
        final AuthenticationTokenAccessError error = new AuthenticationTokenAccessError(
                AuthenticationTokenAccessError.CODE_UNEXPECTED_ERROR,
                "Write failed",
                cause
        );
        return new JobResult<>(null, error);
    }
}
