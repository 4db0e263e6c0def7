/*
 * Holds the payment server's reply to a first-format purchase as read-only values: the outcome
 * string, an optional error, the purchase ID, the echoed request reference and the payment
 * references. The constructor stores everything and the getters return it, with no checks or
 * derived values. equals and hashCode compare all five fields.
 */
package com.belsavik.justride.sdk.internal.models.purchase;

import com.belsavik.justride.sdk.helpers.ImmutableLists;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The payment server's answer to a first-format purchase. A non-empty error means the payment
 * was not taken.
 */
public class PurchaseResponseV1 {

    @Nonnull
    private final String outcome;
    @Nullable
    private final String error;
    @Nullable
    private final String purchaseId;
    /**
     * Nullable, so a caller matching a reply to its request must handle a missing reference before
     * comparing.
     */
    @Nullable
    private final String requestReference;
    @Nonnull
    private final List<PaymentReference> paymentReferences;

    public PurchaseResponseV1(
            @Nonnull final String outcome,
            @Nullable final String error,
            @Nullable final String purchaseId,
            @Nullable final String requestReference,
            @Nonnull final List<PaymentReference> paymentReferences) {
        this.outcome = outcome;
        this.error = error;
        this.purchaseId = purchaseId;
        this.requestReference = requestReference;
        // The list passes through ImmutableLists.copyOf, and getPaymentReferences returns that
        // result; callers must not pass null, since nothing checks it here.
        this.paymentReferences = ImmutableLists.copyOf(paymentReferences);
    }

    @Nonnull
    public String getOutcome() {
        return outcome;
    }

    /**
     * For example "CVV_FAIL" or "DECLINED"; null or empty on success.
     */
    @Nullable
    public String getError() {
        return error;
    }

    @Nullable
    public String getPurchaseId() {
        return purchaseId;
    }

    @Nullable
    public String getRequestReference() {
        return requestReference;
    }

    @Nonnull
    public List<PaymentReference> getPaymentReferences() {
        return paymentReferences;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Requires an exact class match, so an instance of a subclass is never equal to a
        // PurchaseResponseV1.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final PurchaseResponseV1 that = (PurchaseResponseV1) o;
        // Every field compares with Objects.equals, so a null error on one side and an empty error
        // on the other are unequal, even though both mean success.
        return Objects.equals(outcome, that.outcome)
                && Objects.equals(error, that.error)
                && Objects.equals(purchaseId, that.purchaseId)
                && Objects.equals(requestReference, that.requestReference)
                && Objects.equals(paymentReferences, that.paymentReferences);
    }

    @Override
    public int hashCode() {
        return Objects.hash(outcome, error, purchaseId, requestReference, paymentReferences);
    }
}
