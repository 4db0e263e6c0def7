/*
 * Keeps one saved card as an immutable value: the constructor sets all four fields once and the
 * getters only return them. Equality and hashing use every field, so two cards count as the same
 * only when the token and all three display fields match.
 */
package com.belsavik.justride.sdk.models.purchase;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A card the user saved at an earlier purchase, offered for paying again. Only the saved token
 * identifies it to the payment server; the other fields are for showing it.
 */
public class Card {

    /**
     * Declared non-null but not checked here, so a null passed in is stored as is. Objects.equals
     * and Objects.hash in equals and hashCode still accept it without failing.
     */
    @Nonnull
    private final String savedToken;
    @Nullable
    private final String cardType;
    @Nullable
    private final String lastFourDigits;
    @Nullable
    private final String expiryDate;

    public Card(
            @Nonnull final String savedToken,
            @Nullable final String cardType,
            @Nullable final String lastFourDigits,
            @Nullable final String expiryDate) {
        this.savedToken = savedToken;
        this.cardType = cardType;
        this.lastFourDigits = lastFourDigits;
        this.expiryDate = expiryDate;
    }

    /**
     * The token that pays with, or removes, this card.
     */
    @Nonnull
    public String getSavedToken() {
        return savedToken;
    }

    /**
     * The card scheme, for example "VISA".
     */
    @Nullable
    public String getCardType() {
        return cardType;
    }

    @Nullable
    public String getLastFourDigits() {
        return lastFourDigits;
    }

    /**
     * The expiry date as "MM/YY".
     */
    @Nullable
    public String getExpiryDate() {
        return expiryDate;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Comparing exact classes rather than using instanceof means a subclass instance never
        // equals a plain Card, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final Card that = (Card) o;
        return Objects.equals(savedToken, that.savedToken)
                && Objects.equals(cardType, that.cardType)
                && Objects.equals(lastFourDigits, that.lastFourDigits)
                && Objects.equals(expiryDate, that.expiryDate);
    }

    @Override
    public int hashCode() {
        return Objects.hash(savedToken, cardType, lastFourDigits, expiryDate);
    }
}
