/*
 * Holds a cash top-up type with its smallest and largest amounts as an immutable value. The
 * constructor stores the two amounts as given and does not compare them with each other. Equality
 * and hashing cover all three fields.
 */
package com.belsavik.justride.sdk.models.storedvalue;

import com.belsavik.justride.sdk.models.common.Money;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * A way of topping up with cash, such as an InComm barcode paid at a till, with the smallest and
 * largest amount it takes.
 */
public class CashPaymentOption {

    @Nonnull
    private final String type;
    @Nonnull
    private final Money minimumAmount;
    @Nonnull
    private final Money maximumAmount;

    public CashPaymentOption(
            @Nonnull final String type,
            @Nonnull final Money minimumAmount,
            @Nonnull final Money maximumAmount
    ) {
        this.type = type;
        this.minimumAmount = minimumAmount;
        this.maximumAmount = maximumAmount;
    }

    /**
     * The cash provider, for example "INCOMM".
     */
    @Nonnull
    public String getType() {
        return type;
    }

    @Nonnull
    public Money getMinimumAmount() {
        return minimumAmount;
    }

    @Nonnull
    public Money getMaximumAmount() {
        return maximumAmount;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final CashPaymentOption that = (CashPaymentOption) o;
        // Calls equals directly on each field, since all three are required to be non-null. Money
        // decides when two amounts match.
        return type.equals(that.type)
                && minimumAmount.equals(that.minimumAmount)
                && maximumAmount.equals(that.maximumAmount);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares.
        return Objects.hash(type, minimumAmount, maximumAmount);
    }
}
