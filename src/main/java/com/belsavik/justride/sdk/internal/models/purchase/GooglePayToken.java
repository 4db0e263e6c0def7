/*
 * Wraps one token string as a PaymentMethod, fixed at construction and compared by value.
 */
package com.belsavik.justride.sdk.internal.models.purchase;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * A Google Pay payment token, as sent to the payment server.
 */
public class GooglePayToken extends PaymentMethod {

    @Nonnull
    private final String token;

    public GooglePayToken(
            @Nonnull final String token) {
        this.token = token;
    }

    @Nonnull
    public String getToken() {
        return token;
    }

    /**
     * Compares only the token and the exact class and does not call PaymentMethod's equals, so no
     * state the base class holds affects equality.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final GooglePayToken that = (GooglePayToken) o;
        return Objects.equals(token, that.token);
    }

    @Override
    public int hashCode() {
        return Objects.hash(token);
    }
}
