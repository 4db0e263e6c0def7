/*
 * Holds two JSON request strings as an immutable pair; nothing here parses or validates them.
 * Equality compares the text exactly, so two options that differ only in whitespace are unequal.
 */
package com.belsavik.justride.sdk.models.purchase;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * The two Google Pay API request bodies for an order, as JSON text: the readiness check and the
 * payment data request priced at the order's payment due.
 */
public class GooglePayPaymentOption {

    /**
     * Declared non-null, but the constructor stores both strings without checking them, and the
     * getters return them unchanged.
     */
    @Nonnull
    private final String isReadyToPayRequest;
    @Nonnull
    private final String paymentDataRequest;

    public GooglePayPaymentOption(
            @Nonnull final String isReadyToPayRequest,
            @Nonnull final String paymentDataRequest) {
        this.isReadyToPayRequest = isReadyToPayRequest;
        this.paymentDataRequest = paymentDataRequest;
    }

    @Nonnull
    public String getIsReadyToPayRequest() {
        return isReadyToPayRequest;
    }

    @Nonnull
    public String getPaymentDataRequest() {
        return paymentDataRequest;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final GooglePayPaymentOption that = (GooglePayPaymentOption) o;
        return Objects.equals(isReadyToPayRequest, that.isReadyToPayRequest)
                && Objects.equals(paymentDataRequest, that.paymentDataRequest);
    }

    @Override
    public int hashCode() {
        return Objects.hash(isReadyToPayRequest, paymentDataRequest);
    }
}
