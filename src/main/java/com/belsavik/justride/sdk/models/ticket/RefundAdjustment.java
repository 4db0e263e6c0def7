/*
 * Pairs a description with a Price as an immutable value; two adjustments are equal only when both
 * match.
 */
package com.belsavik.justride.sdk.models.ticket;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * One change the broker makes to a refund, such as a fee kept back: what it is and its amount.
 * The amount is negative for a deduction from the refund.
 */
public class RefundAdjustment {

    @Nonnull
    private final String description;
    /**
     * The sign and minor units live in Price.getAmount; for example, an amount of -150 GBP keeps
     * 1.50 back from the refund.
     */
    @Nonnull
    private final Price amount;

    public RefundAdjustment(@Nonnull final String description, @Nonnull final Price amount) {
        this.description = description;
        this.amount = amount;
    }

    @Nonnull
    public String getDescription() {
        return description;
    }

    @Nonnull
    public Price getAmount() {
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
        final RefundAdjustment that = (RefundAdjustment) o;
        // Both fields are required and compared directly; Price.equals checks both currency and
        // amount.
        return description.equals(that.description) && amount.equals(that.amount);
    }

    @Override
    public int hashCode() {
        return Objects.hash(description, amount);
    }
}
