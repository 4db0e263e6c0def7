/*
 * Holds two optional strings describing a payment card, compared by value in equals and hashCode.
 */
package com.belsavik.justride.sdk.models.ticket;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * The card a ticket was paid with, as far as it may be shown: its type and last four digits.
 */
public class PaymentCardInfo {

    @Nullable
    private final String cardType;
    /**
     * Stored as text exactly as given; nothing here checks its length or that it holds only
     * digits.
     */
    @Nullable
    private final String lastFourDigits;

    public PaymentCardInfo(@Nullable final String cardType, @Nullable final String lastFourDigits) {
        this.cardType = cardType;
        this.lastFourDigits = lastFourDigits;
    }

    /**
     * The card scheme, such as "VISA".
     */
    @Nullable
    public String getCardType() {
        return cardType;
    }

    @Nullable
    public String getLastFourDigits() {
        return lastFourDigits;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final PaymentCardInfo that = (PaymentCardInfo) o;
        // Both fields may be null and use Objects.equals, so two infos with nothing set are equal.
        return Objects.equals(cardType, that.cardType)
                && Objects.equals(lastFourDigits, that.lastFourDigits);
    }

    @Override
    public int hashCode() {
        return Objects.hash(cardType, lastFourDigits);
    }
}
