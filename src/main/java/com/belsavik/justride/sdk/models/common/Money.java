/*
 * Immutable amount of money in minor units paired with a currency code, compared by value.
 */
package com.belsavik.justride.sdk.models.common;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * An amount of money in the minor units of its currency, for example 1250 with "GBP" for
 * £12.50.
 */
public final class Money {

    /**
     * Held as a long of minor units, so no floating-point rounding occurs; the constructor puts no
     * limit on its sign.
     */
    private final long amount;
    @Nonnull
    private final String currencyCode;

    public Money(final long amount, @Nonnull final String currencyCode) {
        this.amount = amount;
        this.currencyCode = currencyCode;
    }

    public long getAmount() {
        return amount;
    }

    /**
     * @return the ISO 4217 code of the currency, for example "GBP".
     */
    @Nonnull
    public String getCurrencyCode() {
        return currencyCode;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        final Money that = (Money) other;
        // Amount and currency must both match: 100 with "GBP" and 100 with "EUR" are not equal,
        // and no conversion is done.
        return amount == that.amount && currencyCode.equals(that.currencyCode);
    }

    @Override
    public int hashCode() {
        return Objects.hash(amount, currencyCode);
    }
}
