/*
 * Immutable pair of a session token and its expiry, either of which may be null, compared by
 * value.
 */
package com.belsavik.justride.sdk.models.authentication;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * The broker session token of this device and when it expires, in epoch milliseconds. The token
 * stays valid up to and including that moment.
 */
public class AuthenticationToken {

    @Nullable
    private final String token;
    /**
     * A boxed Long, so a missing expiry is null rather than zero, which would be a moment long
     * past.
     */
    @Nullable
    private final Long expiry;

    public AuthenticationToken(@Nullable final String token, @Nullable final Long expiry) {
        this.token = token;
        this.expiry = expiry;
    }

    @Nullable
    public String getToken() {
        return token;
    }

    @Nullable
    public Long getExpiry() {
        return expiry;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final AuthenticationToken that = (AuthenticationToken) o;
        // Objects.equals on the boxed Long compares the millisecond values, not the box objects.
        return Objects.equals(token, that.token) && Objects.equals(expiry, that.expiry);
    }

    @Override
    public int hashCode() {
        return Objects.hash(token, expiry);
    }
}
