/*
 * Looks up a finalised order by ID in FinalisedOrdersCache. A miss becomes a purchase-domain error
 * instead of a null, so callers only need to check hasFailed.
 */
package com.belsavik.justride.sdk.jobs.purchase.get;

import com.belsavik.justride.sdk.error.purchase.PurchaseError;
import com.belsavik.justride.sdk.internal.models.purchase.FinalisedOrderInternal;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.state.FinalisedOrdersCache;

import javax.annotation.Nonnull;

/**
 * Gives a finalised order held in the finalised orders cache.
 */
public class GetFinalisedOrderByIdUseCase {

    @Nonnull
    private final FinalisedOrdersCache finalisedOrdersCache;

    public GetFinalisedOrderByIdUseCase(@Nonnull final FinalisedOrdersCache finalisedOrdersCache) {
        this.finalisedOrdersCache = finalisedOrdersCache;
    }

    @Nonnull
    public JobResult<FinalisedOrderInternal> getFinalisedOrderById(@Nonnull final String finalisedOrderId) {
        final FinalisedOrderInternal finalisedOrder =
                finalisedOrdersCache.getFinalisedOrderById(finalisedOrderId);
        // A miss gives CODE_FINALISED_ORDER_NOT_FOUND with the ID in the message; for ID "x" the
        // message is "Finalised order x was not found.". GetExternalPaymentRequestUseCase passes
        // this error on unchanged because it is in the purchase domain.
        if (finalisedOrder == null) {
            return new JobResult<>(null, new PurchaseError(
                    PurchaseError.CODE_FINALISED_ORDER_NOT_FOUND,
                    "Finalised order " + finalisedOrderId + " was not found."));
        }
        // The cached object itself is returned; this class makes no copy of it.
        return new JobResult<>(finalisedOrder, null);
    }
}
