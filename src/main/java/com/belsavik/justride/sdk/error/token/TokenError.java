/*
 * An error type for failed authentication token requests. It fixes the domain to "token" and takes
 * the code, description and any underlying error from its caller.
 */
package com.belsavik.justride.sdk.error.token;

import com.belsavik.justride.sdk.error.Error;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An error from getting an authentication token for the SDK's services.
 */
public class TokenError extends Error {
    public static final String DOMAIN_TOKEN = "token";

    /**
     * The one code defined here; the constructor does not check the code it is given against it.
     */
    public static final Integer CODE_TOKEN_RESPONSE_JSON_HAS_MISSING_BODY_FIELD = 100;

    public TokenError(
            @Nonnull final Integer code,
            @Nullable final String description,
            @Nullable final Error underlyingError
    ) {
        super(DOMAIN_TOKEN, code, description, underlyingError);
    }
}
