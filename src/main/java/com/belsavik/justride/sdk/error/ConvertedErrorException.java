/*
 * Carries an error's domain, code and description through a checked exception, whose chain of
 * causes mirrors the error's chain of underlying errors.
 */
package com.belsavik.justride.sdk.error;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An {@link Error} carried as an exception, so that it can cross code that throws. The cause is
 * the underlying error, converted the same way.
 */
public class ConvertedErrorException extends Exception {

    @Nonnull
    private final String domain;
    @Nonnull
    private final Integer code;

    public ConvertedErrorException(
            @Nonnull final String domain,
            @Nonnull final Integer code,
            @Nullable final String description,
            @Nullable final ConvertedErrorException cause
    ) {
        // The description becomes the exception message and the cause becomes getCause, so only
        // the domain and the code need fields of their own. A null cause ends the chain.
        super(description, cause);
        this.domain = domain;
        this.code = code;
    }

    @Nonnull
    public String getDomain() {
        return domain;
    }

    @Nonnull
    public Integer getCode() {
        return code;
    }
}
