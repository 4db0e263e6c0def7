/*
 * Holds one number, the minimum split payment amount, as an immutable value that equals another
 * exactly when the amounts match.
 */
package com.belsavik.justride.sdk.models.purchase;

import java.util.Objects;

/**
 * Present when an order may be paid in two parts; each part must be at least the minimum.
 */
public class SplitPaymentOptions {

    /**
     * Stored as given: the constructor accepts any long, including zero or a negative number.
     */
    private final long minimumSplitPaymentAmount;

    public SplitPaymentOptions(
            final long minimumSplitPaymentAmount) {
        this.minimumSplitPaymentAmount = minimumSplitPaymentAmount;
    }

    /**
     * The smallest amount either part may be, in the currency's minor unit.
     */
    public long getMinimumSplitPaymentAmount() {
        return minimumSplitPaymentAmount;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final SplitPaymentOptions that = (SplitPaymentOptions) o;
        return minimumSplitPaymentAmount == that.minimumSplitPaymentAmount;
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes the long, so equal amounts always give equal hashes.
        return Objects.hash(minimumSplitPaymentAmount);
    }
}
