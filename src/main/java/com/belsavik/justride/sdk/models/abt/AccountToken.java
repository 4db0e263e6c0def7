/*
 * Immutable value holding an account token's id, type and optional inventory control number, with
 * equality over all three fields so tokens can be compared or used as keys in hashed collections.
 */
package com.belsavik.justride.sdk.models.abt;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A token of the logged-in account that can be presented to ride: an associated smart card
 * ("SMART_CARD") or the account's barcode token ("BARCODE").
 */
public class AccountToken {

    @Nonnull
    private final String tokenId;
    @Nonnull
    private final String tokenType;
    @Nullable
    private final String inventoryControlNumber;

    public AccountToken(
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

    /**
     * @return the card's inventory control number, or null for a token that is not a card.
     */
    @Nullable
    public String getInventoryControlNumber() {
        return inventoryControlNumber;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // The getClass test, rather than instanceof, means an instance of a subclass is never
        // equal to an AccountToken.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // tokenId and tokenType are compared directly because they are declared non-null; only the
        // inventory control number goes through Objects.equals, so two tokens that both lack it
        // are equal when the other fields match.
        final AccountToken that = (AccountToken) o;
        return tokenId.equals(that.tokenId)
                && tokenType.equals(that.tokenType)
                && Objects.equals(inventoryControlNumber, that.inventoryControlNumber);
    }

    @Override
    public int hashCode() {
        return Objects.hash(tokenId, tokenType, inventoryControlNumber);
    }
}
