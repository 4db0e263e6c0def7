package com.belsavik.justride.sdk.jobs.authentication.get;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.authentication.AuthenticationTokenAccessError;
import com.belsavik.justride.sdk.error.json.JsonError;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.models.authentication.AuthenticationToken;
import com.belsavik.justride.sdk.platform.storage.Folder;
import com.belsavik.justride.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.justride.sdk.platform.storage.Result;

import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;

import org.json.JSONException;

/**
 * Reads the stored authentication token from encrypted storage and parses it from JSON.
 */
public class GetAuthenticationTokenJob {

    /**
     * DeleteAuthenticationTokenJob deletes this same file name, so changing it changes which file
     * both jobs use.
     */
    public static final String AUTHENTICATION_TOKEN_FILE_NAME = "AuthenticationToken.txt";

    @Nonnull
    private final PlatformEncryptedFileStorage platformEncryptedFileStorage;
    @Nonnull
    private final JsonConverter jsonConverter;

    public GetAuthenticationTokenJob(
            @Nonnull final PlatformEncryptedFileStorage platformEncryptedFileStorage,
            @Nonnull final JsonConverter jsonConverter) {
        this.platformEncryptedFileStorage = platformEncryptedFileStorage;
        this.jsonConverter = jsonConverter;
    }

    /**
     * Returns a JobResult containing an AuthenticationToken if the file exists in storage.
     * Returns a JobResult with a null AuthenticationToken if it doesn't exist.
     * Returns a JobResult with an Error if there is an error reading from storage,
     * or converting from JSON to an AuthenticationToken.
     *
     * @return The JobResult
     */
    @Nonnull
    public JobResult<AuthenticationToken> execute() {
        final Result<byte[]> fileContents = platformEncryptedFileStorage.getFileContents(
                Folder.getAuthenticationFolderName(),
                AUTHENTICATION_TOKEN_FILE_NAME
        );

        if (fileContents.hasFailed()) {
            return notifyError(fileContents.getFailure());
        }

        // A null here is how a missing file shows up, which is not an error.
        final byte[] byteArray = fileContents.getSuccess();
        if (byteArray == null) {
            // Return a JobResult which has neither a success or an error. This signifies that the
            // file wasn't found, in which case success should be that there was no AuthenticationToken.
            return new JobResult<>(null, null);
        } else {
            // The bytes are decoded as UTF-8, so the stored JSON must have been written in UTF-8
            // to parse as intended.
            final String authenticationTokenJson = new String(
                    byteArray,
                    StandardCharsets.UTF_8
            );

            try {
                AuthenticationToken authenticationToken = jsonConverter.convert(
                        authenticationTokenJson,
                        AuthenticationToken.class
                );

                return new JobResult<>(authenticationToken, null);
            } catch (JSONException e) {
                return notifyError(
                        new JsonError(e.getMessage())
                );
            }
        }
    }

    /**
     * Storage and JSON failures both surface as CODE_READ_FAILED. Only the nested cause tells them
     * apart.
     */
    @Nonnull
    private JobResult<AuthenticationToken> notifyError(final Error error) {
        final AuthenticationTokenAccessError authenticationTokenAccessError =
                new AuthenticationTokenAccessError(
                        AuthenticationTokenAccessError.CODE_READ_FAILED,
                        "Read failed",
                        error
                );
        return new JobResult<>(null, authenticationTokenAccessError);

    }

}
