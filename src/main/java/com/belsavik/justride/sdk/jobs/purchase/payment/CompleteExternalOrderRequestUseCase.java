/*
 * Completes an externally provisioned order by running a ticket sync, but only after checking that
 * the external provisioning purchase mode is available. Instances come from the nested Factory,
 * which holds the shared PurchaseModes and SyncTicketsJobExecutor, so each new instance needs only
 * the ExternalOrderRequest. execute returns either an empty result or a purchase-domain error.
 */
package com.belsavik.justride.sdk.jobs.purchase.payment;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.purchase.PurchaseError;
import com.belsavik.justride.sdk.internal.models.purchase.ExternalOrderRequest;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.UseCase;
import com.belsavik.justride.sdk.jobs.config.PurchaseModes;
import com.belsavik.justride.sdk.jobs.ticket.sync.SyncTicketsJobExecutor;
import com.belsavik.justride.sdk.models.wallet.WalletStatus;

import javax.annotation.Nonnull;

public class CompleteExternalOrderRequestUseCase implements UseCase<Void> {

    @Nonnull
    private final PurchaseModes purchaseModes;
    @Nonnull
    private final SyncTicketsJobExecutor syncTicketsJobExecutor;
    @Nonnull
    private final ExternalOrderRequest externalOrderRequest;

    /**
     * Package-private; code outside the package creates instances through Factory.create.
     */
    CompleteExternalOrderRequestUseCase(@Nonnull final PurchaseModes purchaseModes,
                                        @Nonnull final SyncTicketsJobExecutor syncTicketsJobExecutor,
                                        @Nonnull final ExternalOrderRequest externalOrderRequest) {

        this.purchaseModes = purchaseModes;
        this.syncTicketsJobExecutor = syncTicketsJobExecutor;
        this.externalOrderRequest = externalOrderRequest;
    }

    /**
     * The checks run in order. The mode check fails fast, before any sync. Then the sync result
     * decides the outcome. On success the WalletStatus is discarded, and the result holds null for
     * both the value and the failure.
     */
    @Nonnull
    @Override
    public JobResult<Void> execute() {
        if (!purchaseModes.isExternalProvisioningPurchaseModeAvailable()) {
            // Fails with CODE_EXTERNAL_PROVISIONING_PURCHASE_MODE_NOT_FOUND and a message pointing
            // to the SDK's error-handling documentation. No sync is attempted.
            return notifyError(PurchaseError.CODE_EXTERNAL_PROVISIONING_PURCHASE_MODE_NOT_FOUND,
                    "See the 'Handling Errors from the SDK' page "
                            + "(https://sdk-docs.example/wiki/spaces/SDK/pages/57455398) "
                            + "for information about this error.");
        }

        final JobResult<WalletStatus> jobResult = syncTicketsJobExecutor.execute();

        // A sync error from another domain is wrapped as an unexpected purchase error by the
        // overload below.
        if (jobResult.hasFailed()) {
            return notifyError(jobResult.getFailure());
        }

        return new JobResult<>(null, null);
    }

    /**
     * Builds a new PurchaseError with no underlying error attached, for a failure found here
     * rather than one returned by a collaborator.
     */
    @Nonnull
    private JobResult<Void> notifyError(final Integer code,
                                        final String message) {
        final PurchaseError error = new PurchaseError(code, message);
        return new JobResult<>(null, error);
    }

    /**
     * Errors already in the purchase domain pass through unchanged. Any other error is wrapped
     * with CODE_UNEXPECTED_ERROR and keeps the original attached.
     */
    @Nonnull
    private JobResult<Void> notifyError(final Error error) {
        if (!error.getDomain().equals("purchase")) {
            final PurchaseError purchaseError = new PurchaseError(PurchaseError.CODE_UNEXPECTED_ERROR,
                    "Unexpected error",
                    error);
            return new JobResult<>(null, purchaseError);
        }
        return new JobResult<>(null, error);
    }

    /**
     * Factory class for creating {@link CompleteExternalOrderRequestUseCase} instances.
     * This class holds all the required dependencies needed to create a
     * {@link CompleteExternalOrderRequestUseCase}, except the
     * {@link ExternalOrderRequest} itself. Thus, it is convenient to create new
     * instances using only the {@link ExternalOrderRequest}.
     */
    public static class Factory {

        @Nonnull
        private final PurchaseModes purchaseModes;
        @Nonnull
        private final SyncTicketsJobExecutor syncTicketsJobExecutor;

        public Factory(@Nonnull final PurchaseModes purchaseModes,
                       @Nonnull final SyncTicketsJobExecutor syncTicketsJobExecutor) {
            this.purchaseModes = purchaseModes;
            this.syncTicketsJobExecutor = syncTicketsJobExecutor;
        }

        /**
         * Each call returns a new instance that shares this factory's collaborators, so one
         * factory can serve many requests.
         */
        @Nonnull
        public CompleteExternalOrderRequestUseCase create(@Nonnull final ExternalOrderRequest externalOrderRequest) {
            return new CompleteExternalOrderRequestUseCase(purchaseModes,
                    syncTicketsJobExecutor,
                    externalOrderRequest);
        }

    }
}
