/*
 * Holds a currency code and optional lower and upper cash limits as a read-only value; all three
 * take part in equals and hashCode.
 */
package com.belsavik.justride.sdk.internal.models.storedvalue;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The cash amounts an InComm barcode may be loaded with, in the minor units of the currency.
 */
public class Restrictions {

    @Nonnull
    private final String currencyCode;
    /**
     * Boxed so either limit can be absent; nothing here checks that the lower limit is at most the
     * upper.
     */
    @Nullable
    private final Integer lowerLimit;
    @Nullable
    private final Integer upperLimit;

    public Restrictions(
            @Nonnull final String currencyCode,
            @Nullable final Integer lowerLimit,
            @Nullable final Integer upperLimit
    ) {
        this.currencyCode = currencyCode;
        this.lowerLimit = lowerLimit;
        this.upperLimit = upperLimit;
    }

    @Nonnull
    public String getCurrencyCode() {
        return currencyCode;
    }

    @Nullable
    public Integer getLowerLimit() {
        return lowerLimit;
    }

    @Nullable
    public Integer getUpperLimit() {
        return upperLimit;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final Restrictions that = (Restrictions) o;
        // currencyCode.equals is called directly because the field is non-null by contract; the
        // limits use Objects.equals, since either may be null.
        return currencyCode.equals(that.currencyCode)
                && Objects.equals(lowerLimit, that.lowerLimit)
                && Objects.equals(upperLimit, that.upperLimit);
    }

    @Override
    public int hashCode() {
        // A null limit adds 0 at its step of the fold, so Restrictions with limits 500 and null
        // hash as if the upper limit were 0 but are still unequal to one with an upper limit of 0.
        return Objects.hash(currencyCode, lowerLimit, upperLimit);
    }
}
