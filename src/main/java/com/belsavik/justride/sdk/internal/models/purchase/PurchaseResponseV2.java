/*
 * Holds the reply to a second-format purchase as read-only values. It mirrors the first-format
 * reply field for field and adds an optional 3DS challenge. The constructor stores all six values
 * without checks, and the getters return them. equals and hashCode cover every field, the
 * challenge included.
 */
package com.belsavik.justride.sdk.internal.models.purchase;

import com.belsavik.justride.sdk.helpers.ImmutableLists;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The payment server's answer to a second-format purchase, which may carry a 3DS challenge.
 */
public class PurchaseResponseV2 {

    @Nonnull
    private final String outcome;
    @Nullable
    private final String error;
    @Nullable
    private final String purchaseId;
    @Nullable
    private final String requestReference;
    @Nonnull
    private final List<PaymentReference> paymentReferences;
    /**
     * Null when no challenge came back; Objects.equals and Objects.hash both handle that, so two
     * replies without a challenge can still be equal.
     */
    @Nullable
    private final Pay3DSChallengeResponse challenge;

    public PurchaseResponseV2(
            @Nonnull final String outcome,
            @Nullable final String error,
            @Nullable final String purchaseId,
            @Nullable final String requestReference,
            @Nonnull final List<PaymentReference> paymentReferences,
            @Nullable final Pay3DSChallengeResponse challenge) {
        this.outcome = outcome;
        this.error = error;
        this.purchaseId = purchaseId;
        this.requestReference = requestReference;
        // The list passes through ImmutableLists.copyOf, and the getter returns that stored
        // result; a null list is not checked here and must not be passed.
        this.paymentReferences = ImmutableLists.copyOf(paymentReferences);
        this.challenge = challenge;
    }

    @Nonnull
    public String getOutcome() {
        return outcome;
    }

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

    /**
     * The challenge the user must pass before the payment completes, or null.
     */
    @Nullable
    public Pay3DSChallengeResponse getChallenge() {
        return challenge;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final PurchaseResponseV2 that = (PurchaseResponseV2) o;
        // A reply with a challenge never equals one without, even when every other field matches,
        // because the challenge is compared too.
        return Objects.equals(outcome, that.outcome)
                && Objects.equals(error, that.error)
                && Objects.equals(purchaseId, that.purchaseId)
                && Objects.equals(requestReference, that.requestReference)
                && Objects.equals(paymentReferences, that.paymentReferences)
                && Objects.equals(challenge, that.challenge);
    }

    @Override
    public int hashCode() {
        // Uses the same six fields as equals, so equal replies hash alike; a null error, ID,
        // reference or challenge each contributes 0 to the fold.
        return Objects.hash(outcome, error, purchaseId, requestReference, paymentReferences, challenge);
    }
}
