/*
 * Completes a purchase that an external payment terminal made. It first checks the external
 * payment mode and that the request's finalised order is still cached. It then drives
 * OrderProgressStore through a fixed order of calls: initiatePayment, then a ticket sync, then
 * succeedPayment or failPayment depending on the sync's result. The store therefore never sees a
 * sync without an initiated payment. Failures other than initiatePayment's go through notifyError,
 * which puts them in the purchase domain. The Factory holds the shared collaborators, and each
 * create binds one request.
 */
package com.belsavik.justride.sdk.jobs.purchase.payment;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.purchase.PurchaseError;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.UseCase;
import com.belsavik.justride.sdk.jobs.config.PurchaseModes;
import com.belsavik.justride.sdk.jobs.ticket.sync.SyncTicketsJobExecutor;
import com.belsavik.justride.sdk.models.purchase.ExternalPaymentRequest;
import com.belsavik.justride.sdk.models.wallet.WalletStatus;
import com.belsavik.justride.sdk.state.FinalisedOrdersCache;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Completes a purchase an external payment terminal made: marks the finalised order as paid and
 * syncs the wallet, which brings the order's tickets once the payment server has them paid.
 */
public class CompleteExternalPaymentRequestUseCase implements UseCase<Void> {

    @Nonnull
    private final FinalisedOrdersCache finalisedOrdersCache;
    @Nonnull
    private final OrderProgressStore orderProgressStore;
    @Nonnull
    private final PurchaseModes purchaseModes;
    @Nonnull
    private final SyncTicketsJobExecutor syncTicketsJobExecutor;
    /**
     * May be null; a null request is treated the same as an order missing from the cache.
     */
    @Nullable
    private final ExternalPaymentRequest externalPaymentRequest;

    /**
     * Package-private; instances come from Factory.create.
     */
    CompleteExternalPaymentRequestUseCase(
            @Nonnull final FinalisedOrdersCache finalisedOrdersCache,
            @Nonnull final OrderProgressStore orderProgressStore,
            @Nonnull final PurchaseModes purchaseModes,
            @Nonnull final SyncTicketsJobExecutor syncTicketsJobExecutor,
            @Nullable final ExternalPaymentRequest externalPaymentRequest) {
        this.finalisedOrdersCache = finalisedOrdersCache;
        this.orderProgressStore = orderProgressStore;
        this.purchaseModes = purchaseModes;
        this.syncTicketsJobExecutor = syncTicketsJobExecutor;
        this.externalPaymentRequest = externalPaymentRequest;
    }

    @Nonnull
    @Override
    public JobResult<Void> execute() {
        // This mode check runs before anything else, so a disabled mode touches neither the cache
        // nor the progress store.
        if (!purchaseModes.isExternalPaymentPurchaseModeAvailable()) {
            return notifyError(new PurchaseError(
                    PurchaseError.CODE_EXTERNAL_PAYMENT_PURCHASE_MODE_NOT_FOUND,
                    "See the 'Handling Errors from the SDK' page for information about this error."));
        }

        // Both a null request and an ID the cache no longer holds give
        // CODE_FINALISED_ORDER_NOT_FOUND. Only the request's finalised order ID is read; its other
        // fields are not used here.
        if (externalPaymentRequest == null
                || finalisedOrdersCache.getFinalisedOrderById(externalPaymentRequest.getFinalisedOrderId()) == null) {
            return notifyError(new PurchaseError(
                    PurchaseError.CODE_FINALISED_ORDER_NOT_FOUND, "The finalised order was not found."));
        }
        final String finalisedOrderId = externalPaymentRequest.getFinalisedOrderId();

        // A failed initiation is returned exactly as the store gave it, without notifyError, and
        // no sync is started.
        final JobResult<Void> initiateResult = orderProgressStore.initiatePayment(finalisedOrderId);
        if (initiateResult.hasFailed()) {
            return initiateResult;
        }

        // The sync runs only after initiatePayment has succeeded.
        final JobResult<WalletStatus> syncResult = syncTicketsJobExecutor.execute();
        if (syncResult.hasFailed()) {
            // The payment is marked as failed before the error is returned, so the order does not
            // stay initiated after a failed sync. The result of failPayment is not examined.
            orderProgressStore.failPayment(finalisedOrderId);
            return notifyError(syncResult.getFailure());
        }

        // The result of succeedPayment is not examined. A JobResult with both success and failure
        // null marks completion, since the result type is Void.
        orderProgressStore.succeedPayment(finalisedOrderId);
        return new JobResult<>(null, null);
    }

    @Nonnull
    private JobResult<Void> notifyError(@Nonnull final Error error) {
        // This follows the same rule as notifyError in GetExternalPaymentRequestUseCase:
        // purchase-domain errors pass unchanged, and all others are wrapped as
        // CODE_UNEXPECTED_ERROR with the original as cause.
        if (!error.getDomain().equals(PurchaseError.DOMAIN_PURCHASE)) {
            return new JobResult<>(null, new PurchaseError(
                    PurchaseError.CODE_UNEXPECTED_ERROR, "Unexpected error", error));
        }
        return new JobResult<>(null, error);
    }

    /**
     * Holds what every completion shares; each create binds one external payment request.
     */
    public static class Factory {

        @Nonnull
        private final FinalisedOrdersCache finalisedOrdersCache;
        @Nonnull
        private final OrderProgressStore orderProgressStore;
        @Nonnull
        private final PurchaseModes purchaseModes;
        @Nonnull
        private final SyncTicketsJobExecutor syncTicketsJobExecutor;

        public Factory(
                @Nonnull final FinalisedOrdersCache finalisedOrdersCache,
                @Nonnull final OrderProgressStore orderProgressStore,
                @Nonnull final PurchaseModes purchaseModes,
                @Nonnull final SyncTicketsJobExecutor syncTicketsJobExecutor) {
            this.finalisedOrdersCache = finalisedOrdersCache;
            this.orderProgressStore = orderProgressStore;
            this.purchaseModes = purchaseModes;
            this.syncTicketsJobExecutor = syncTicketsJobExecutor;
        }

        /**
         * This accepts a null request. The use case then fails with CODE_FINALISED_ORDER_NOT_FOUND
         * when executed, as long as the mode is available.
         */
        @Nonnull
        public CompleteExternalPaymentRequestUseCase create(
                @Nullable final ExternalPaymentRequest externalPaymentRequest) {
            return new CompleteExternalPaymentRequestUseCase(
                    finalisedOrdersCache, orderProgressStore, purchaseModes, syncTicketsJobExecutor,
                    externalPaymentRequest);
        }
    }
}
