/*
 * A PaymentMethod subclass that carries a stored card's token and, optionally, a security code;
 * both are set once and both take part in equals and hashCode.
 */
package com.belsavik.justride.sdk.internal.models.purchase;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A card saved at an earlier purchase, named by its token, as sent to the payment server.
 */
public class SavedCard extends PaymentMethod {

    @Nonnull
    private final String token;
    /**
     * Nullable, so a payment can name the card by its token without sending a code.
     */
    @Nullable
    private final String securityCode;

    public SavedCard(
            @Nonnull final String token,
            @Nullable final String securityCode) {
        this.token = token;
        this.securityCode = securityCode;
    }

    @Nonnull
    public String getToken() {
        return token;
    }

    @Nullable
    public String getSecurityCode() {
        return securityCode;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // The getClass() match keeps a SavedCard from equalling an instance of any other class,
        // even one with the same field values.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final SavedCard that = (SavedCard) o;
        return Objects.equals(token, that.token)
                && Objects.equals(securityCode, that.securityCode);
    }

    @Override
    public int hashCode() {
        return Objects.hash(token, securityCode);
    }
}
