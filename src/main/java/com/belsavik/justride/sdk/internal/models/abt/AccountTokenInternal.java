/*
 * An immutable value for one account token, made of its id, its type and an optional inventory
 * control number, compared field by field.
 */
package com.belsavik.justride.sdk.internal.models.abt;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * One token of the account that can be presented to ride: a smart card, with its inventory control
 * number, or the barcode token.
 */
public class AccountTokenInternal {

    @Nonnull
    private final String tokenId;
    @Nonnull
    private final String tokenType;
    /**
     * Null when the token has no number. equals and hashCode treat null as a value in its own
     * right, so two tokens without a number can still be equal.
     */
    @Nullable
    private final String inventoryControlNumber;

    public AccountTokenInternal(
            @Nonnull final String tokenId,
            @Nonnull final String tokenType,
            @Nullable final String inventoryControlNumber) {
        this.tokenId = tokenId;
        this.tokenType = tokenType;
        this.inventoryControlNumber = inventoryControlNumber;
    }

    @Nonnull
    public String getTokenId() {
        return tokenId;
    }

    @Nonnull
    public String getTokenType() {
        return tokenType;
    }

    @Nullable
    public String getInventoryControlNumber() {
        return inventoryControlNumber;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Uses getClass rather than instanceof, so an instance of a subclass never equals an
        // instance of this class.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final AccountTokenInternal that = (AccountTokenInternal) o;
        return tokenId.equals(that.tokenId)
                && tokenType.equals(that.tokenType)
                && Objects.equals(inventoryControlNumber, that.inventoryControlNumber);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal tokens hash alike;
        // Objects.hash accepts the null number.
        return Objects.hash(tokenId, tokenType, inventoryControlNumber);
    }
}
