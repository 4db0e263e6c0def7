/*
 * Packages what a client needs before a stored-value top-up: the accepted payment options, the
 * current balance, the minimum and maximum top-up amounts, and an id for the top-up request. All
 * five parts are required and are set once in the constructor. Equality and hashing cover every
 * one of them, so two instances match only when all five agree.
 */
package com.belsavik.justride.sdk.models.storedvalue;

import com.belsavik.justride.sdk.models.common.Money;

import java.util.Objects;

import javax.annotation.Nonnull;

public class TopUpInfo {

    @Nonnull
    private final TopUpPaymentOptions paymentOptions;
    @Nonnull
    private final Money currentBalance;
    @Nonnull
    private final Money minimumTopUp;
    @Nonnull
    private final Money maximumTopUp;
    @Nonnull
    private final String topUpRequestId;

    /**
     * Values are stored as given: nothing here checks for nulls or that minimumTopUp is at most
     * maximumTopUp.
     */
    public TopUpInfo(
        @Nonnull final TopUpPaymentOptions paymentOptions,
        @Nonnull final Money currentBalance,
        @Nonnull final Money minimumTopUp,
        @Nonnull final Money maximumTopUp,
        @Nonnull final String topUpRequestId
    ) {
        this.paymentOptions = paymentOptions;
        this.currentBalance = currentBalance;
        this.minimumTopUp = minimumTopUp;
        this.maximumTopUp = maximumTopUp;
        this.topUpRequestId = topUpRequestId;
    }

    @Nonnull
    public TopUpPaymentOptions getPaymentOptions() {
        return paymentOptions;
    }

    @Nonnull
    public Money getCurrentBalance() {
        return currentBalance;
    }

    @Nonnull
    public Money getMinimumTopUp() {
        return minimumTopUp;
    }

    @Nonnull
    public Money getMaximumTopUp() {
        return maximumTopUp;
    }

    @Nonnull
    public String getTopUpRequestId() {
        return topUpRequestId;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        final TopUpInfo that = (TopUpInfo) other;
        // Each field is dereferenced directly, so all must be non-null; the Money and
        // TopUpPaymentOptions comparisons rely on those types' own equals.
        return paymentOptions.equals(that.paymentOptions) &&
                currentBalance.equals(that.currentBalance) &&
                minimumTopUp.equals(that.minimumTopUp) &&
                maximumTopUp.equals(that.maximumTopUp) &&
                topUpRequestId.equals(that.topUpRequestId);
    }

    @Override
    public int hashCode() {
        // Uses the same five fields as equals, keeping equal objects on equal hash codes.
        return Objects.hash(
            paymentOptions,
            currentBalance,
            minimumTopUp,
            maximumTopUp,
            topUpRequestId
        );
    }
}
