/*
 * Ties an amount to the PaymentMethod that takes it and to optional 3DS settings, as an immutable
 * value set once by the constructor. Equality and hashing use all three fields, and the payment
 * method's own equals decides whether two methods match.
 */
package com.belsavik.justride.sdk.internal.models.purchase;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * One payment of a purchase or top-up: an amount in the currency's minor unit, taken by one
 * payment method.
 */
public class Payment {

    /**
     * An int in minor units, so 1250 means 12.50 in a two-decimal currency; no range check is made
     * here.
     */
    private final int amount;
    @Nonnull
    private final PaymentMethod paymentMethod;
    @Nullable
    private final Auth3DSOptions auth3DSOptions;

    public Payment(
            final int amount,
            @Nonnull final PaymentMethod paymentMethod,
            @Nullable final Auth3DSOptions auth3DSOptions) {
        this.amount = amount;
        this.paymentMethod = paymentMethod;
        this.auth3DSOptions = auth3DSOptions;
    }

    public int getAmount() {
        return amount;
    }

    @Nonnull
    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    /**
     * Null for a payment made without 3DS.
     */
    @Nullable
    public Auth3DSOptions getAuth3DSOptions() {
        return auth3DSOptions;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final Payment that = (Payment) o;
        // Through Objects.equals, a null auth3DSOptions equals only another null one.
        return amount == that.amount
                && Objects.equals(paymentMethod, that.paymentMethod)
                && Objects.equals(auth3DSOptions, that.auth3DSOptions);
    }

    @Override
    public int hashCode() {
        return Objects.hash(amount, paymentMethod, auth3DSOptions);
    }
}
