/*
 * Labels failures to read or match the stored authentication token under the
 * "authentication.token.access" domain. Only codes 100 and 103 have constants here, and the two
 * constructors differ only in whether a cause is attached.
 */
package com.belsavik.justride.sdk.error.authentication;

import com.belsavik.justride.sdk.error.Error;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An error that has occurred while trying to read or update the stored authentication token.
 */
public class AuthenticationTokenAccessError extends Error {
    public static final String DOMAIN_AUTHENTICATION_TOKEN_ACCESS = "authentication.token.access";

    /**
     * Codes follow the other access errors (100 read, 101 write, 102 delete); 103 is a token that
     * does not match the stored one.
     */
    public static final Integer CODE_READ_FAILED = 100;
    public static final Integer CODE_TOKENS_DONT_MATCH = 103;

    public AuthenticationTokenAccessError(
            @Nonnull final Integer code,
            @Nullable final String description
    ) {
        // With no underlying error, the recursive description ends at this error.
        super(DOMAIN_AUTHENTICATION_TOKEN_ACCESS, code, description);
    }

    public AuthenticationTokenAccessError(
            @Nonnull final Integer code,
            @Nullable final String description,
            @Nullable final Error underlyingError
    ) {
        super(DOMAIN_AUTHENTICATION_TOKEN_ACCESS, code, description, underlyingError);
    }
}
