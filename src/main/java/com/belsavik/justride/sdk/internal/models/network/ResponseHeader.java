/*
 * Holds the two values a broker answer's header can carry, fixed at construction. Both are
 * nullable and independent: the constructor does not require a token and an expiry to arrive
 * together, so readers should check each one.
 */
package com.belsavik.justride.sdk.internal.models.network;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * The "header" object of a broker answer: a new session token and its expiry when the broker issues
 * or refreshes the device's session, otherwise null.
 */
public class ResponseHeader {

    @Nullable
    private final String sessionToken;
    /**
     * Boxed, so a missing expiry reads as null rather than 0; this class does not fix its unit.
     */
    @Nullable
    private final Long sessionTokenExpiry;

    public ResponseHeader(
            @Nullable final String sessionToken,
            @Nullable final Long sessionTokenExpiry
    ) {
        this.sessionToken = sessionToken;
        this.sessionTokenExpiry = sessionTokenExpiry;
    }

    @Nullable
    public String getSessionToken() {
        return sessionToken;
    }

    @Nullable
    public Long getSessionTokenExpiry() {
        return sessionTokenExpiry;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final ResponseHeader that = (ResponseHeader) o;
        return Objects.equals(sessionToken, that.sessionToken)
                && Objects.equals(sessionTokenExpiry, that.sessionTokenExpiry);
    }

    @Override
    public int hashCode() {
        return Objects.hash(sessionToken, sessionTokenExpiry);
    }
}
