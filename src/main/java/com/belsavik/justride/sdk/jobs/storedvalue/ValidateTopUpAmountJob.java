/*
 * Checks a requested top-up amount against its range and against the int limit. It returns the
 * first failing PurchaseError, or null when the amount passes.
 */
package com.belsavik.justride.sdk.jobs.storedvalue;

import com.belsavik.justride.sdk.error.purchase.PurchaseError;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

class ValidateTopUpAmountJob {

    /**
     * Validates the top up amount
     *
     * @return PurchaseError when a validation error occurs.
     */
    @Nullable
    com.belsavik.justride.sdk.error.Error validateAmount(final long amount, final long min, final long max) {

        // The order decides which code wins. With min 100, max 5000000000 and amount 3000000000,
        // both range checks pass and the int check returns CODE_AMOUNT_ABOVE_INTEGER_MAX. With max
        // 1000, the same amount gets CODE_AMOUNT_ABOVE_MAX.
        if (amount < min)               return notifyError(PurchaseError.CODE_AMOUNT_BELOW_MIN);
        if (amount > max)               return notifyError(PurchaseError.CODE_AMOUNT_ABOVE_MAX);
        if (amount > Integer.MAX_VALUE) return notifyError(PurchaseError.CODE_AMOUNT_ABOVE_INTEGER_MAX);

        return null;
    }

    @Nonnull
    private com.belsavik.justride.sdk.error.Error notifyError(@Nonnull final Integer code) {
        return new PurchaseError(code, "See the 'Handling Errors from the SDK' page (https://wiki.example/wiki/spaces/SDK/pages/57455398) for information about this error.");
    }
}
