/*
 * Holds a currency code and an integer amount as an immutable value compared field by field.
 */
package com.belsavik.justride.sdk.models.ticket;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * An amount of money in the minor unit of its currency, for example 1250 GBP for £12.50.
 */
public class Price {

    @Nonnull
    private final String currencyCode;
    /**
     * Minor units, so 1250 with GBP means 12.50, and no rounding happens here. Boxed but required.
     */
    @Nonnull
    private final Integer amount;

    public Price(@Nonnull final String currencyCode, @Nonnull final Integer amount) {
        this.currencyCode = currencyCode;
        this.amount = amount;
    }

    /**
     * The ISO 4217 code of the currency, such as "GBP".
     */
    @Nonnull
    public String getCurrencyCode() {
        return currencyCode;
    }

    @Nonnull
    public Integer getAmount() {
        return amount;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final Price that = (Price) o;
        // Both fields are required, so they are compared directly; 1250 GBP is not equal to 1250
        // EUR.
        return currencyCode.equals(that.currencyCode) && amount.equals(that.amount);
    }

    @Override
    public int hashCode() {
        return Objects.hash(currencyCode, amount);
    }
}
