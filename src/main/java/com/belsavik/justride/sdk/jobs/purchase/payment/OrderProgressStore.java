/*
 * Tracks one payment state per ID in a map guarded by this object's lock. initiatePayment admits a
 * payment only when the ID is unknown or its last payment failed, and failPayment or
 * succeedPayment record how it ended. Callers must end every payment they start, or later attempts
 * for that ID are refused as in progress.
 */
package com.belsavik.justride.sdk.jobs.purchase.payment;

import com.belsavik.justride.sdk.error.purchase.PurchaseError;
import com.belsavik.justride.sdk.jobs.JobResult;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Keeps, in memory, how far the payment of each finalised order (or top-up) has got, so that one
 * is not paid twice at once, nor again once paid. A failed payment may be tried again.
 */
public class OrderProgressStore {

    private enum PaymentState {
        IN_PROGRESS,
        SUCCEEDED,
        FAILED
    }

    /**
     * An absent key means no payment has been tried for that ID. Entries are never removed, so a
     * success stays final for the life of this instance.
     */
    @Nonnull
    private final Map<String, PaymentState> paymentStates = new HashMap<>();

    /**
     * Marks a payment as started. It fails while an earlier payment of the same ID is in
     * progress, and after one has succeeded.
     */
    @Nonnull
    public synchronized JobResult<Void> initiatePayment(@Nonnull final String id) {
        // The read and the put below run under one lock, so two concurrent calls for one ID cannot
        // both start.
        final PaymentState paymentState = paymentStates.get(id);
        if (paymentState == PaymentState.IN_PROGRESS) {
            return new JobResult<>(null, new PurchaseError(
                    PurchaseError.CODE_PAYMENT_IN_PROGRESS, "A payment for " + id + " is already in progress."));
        }
        if (paymentState == PaymentState.SUCCEEDED) {
            return new JobResult<>(null, new PurchaseError(
                    PurchaseError.CODE_ORDER_ALREADY_PAID, id + " has already been paid."));
        }
        paymentStates.put(id, PaymentState.IN_PROGRESS);
        return new JobResult<>(null, null);
    }

    @Nonnull
    public synchronized JobResult<Void> failPayment(@Nonnull final String id) {
        // This overwrites whatever state is held, with no check that a payment was ever started.
        paymentStates.put(id, PaymentState.FAILED);
        return new JobResult<>(null, null);
    }

    @Nonnull
    public synchronized JobResult<Void> succeedPayment(@Nonnull final String id) {
        paymentStates.put(id, PaymentState.SUCCEEDED);
        return new JobResult<>(null, null);
    }
}
