/*
 * Holds one error as an immutable value: a domain string, an Integer code and an optional
 * description, linked to the error beneath it so callers can walk or print the whole chain. Inside
 * this package the simple name Error hides java.lang.Error, so code here that needs the JVM's
 * Error must use its full name.
 */
package com.belsavik.justride.sdk.error;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An error reported by the SDK: a domain, a code within that domain, a description and an
 * optional underlying error that caused it.
 */
public class Error {

    /**
     * Codes shared by every domain.
     */
    public static final Integer CODE_UNEXPECTED_ERROR = 1;
    public static final Integer CODE_UNDERLYING_NETWORK_ERROR = 2;

    @Nonnull
    private final String domain;
    @Nonnull
    private final Integer code;
    @Nullable
    private final String description;
    @Nullable
    private final Error underlyingError;

    public Error(
            @Nonnull final String domain,
            @Nonnull final Integer code,
            @Nullable final String description
    ) {
        // Leaves the underlying error null, so this error ends its chain.
        this(domain, code, description, null);
    }

    public Error(
            @Nonnull final String domain,
            @Nonnull final Integer code,
            @Nullable final String description,
            @Nullable final Error underlyingError
    ) {
        this.domain = domain;
        this.code = code;
        this.description = description;
        this.underlyingError = underlyingError;
    }

    @Nonnull
    public String getDomain() {
        return domain;
    }

    @Nonnull
    public Integer getCode() {
        return code;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    @Nullable
    public Error getUnderlyingError() {
        return underlyingError;
    }

    /**
     * @return this error's description followed by those of its chain of underlying errors.
     */
    @Nonnull
    public String getRecursiveErrorDescription() {
        // String concatenation prints a null description as "null", so domain "account", code 100
        // and no description give "account (100): null".
        final String own = domain + " (" + code + "): " + description;
        if (underlyingError == null) {
            return own;
        }
        // Each link is built before the error that wraps it, and the field is final, so the
        // recursion always ends. An account error 100 with description x over a network.http 404
        // error with description y reads "account (100): x <- network.http (404): y".
        return own + " <- " + underlyingError.getRecursiveErrorDescription();
    }
}
