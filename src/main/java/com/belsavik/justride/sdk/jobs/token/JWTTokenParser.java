/*
 * Splits a token on dots, base64-decodes the second part with the injected decoder and parses the
 * bytes as UTF-8 JSON. A decode or parse problem comes back as a failed JobResult made by
 * ExceptionToErrorConverter instead of being thrown.
 */
package com.belsavik.justride.sdk.jobs.token;

import com.belsavik.justride.sdk.helpers.Base64;
import com.belsavik.justride.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.justride.sdk.jobs.JobResult;

import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the claims of a JSON Web Token, such as "exp", "appId" and "accountId". The signature is
 * not checked: the SDK only reads tokens the broker gave it.
 */
public class JWTTokenParser {

    @Nonnull
    private final Base64.Decoder base64Decoder;
    @Nonnull
    private final ExceptionToErrorConverter exceptionToErrorConverter;

    public JWTTokenParser(
            @Nonnull final Base64.Decoder base64Decoder,
            @Nonnull final ExceptionToErrorConverter exceptionToErrorConverter
    ) {
        this.base64Decoder = base64Decoder;
        this.exceptionToErrorConverter = exceptionToErrorConverter;
    }

    /**
     * Decodes the token's payload, its second dot-separated part, as a JSON object.
     */
    @Nonnull
    public JobResult<JSONObject> getJSONObject(@Nonnull final String token) {
        try {
            final String[] parts = token.split("\\.");
            // A token with no dot splits into one part and fails here. The exception is caught
            // just below, so this case takes the same error path as bad JSON. Any parts after the
            // second, such as a signature, are ignored.
            if (parts.length < 2) {
                throw new IllegalArgumentException("A JSON Web Token needs at least two parts");
            }

            // Only IllegalArgumentException and JSONException are caught, so anything else the
            // decoder throws leaves the method.
            final byte[] payload = base64Decoder.decode(parts[1]);
            return new JobResult<>(new JSONObject(new String(payload, StandardCharsets.UTF_8)), null);
        } catch (final JSONException | IllegalArgumentException e) {
            return new JobResult<>(null, exceptionToErrorConverter.convertExceptionToError(e));
        }
    }
}
