/*
 * Reads the security code stored in encrypted memory for a finalised order and passes it, together
 * with a saved card id, email and options, to the saved-card 3DS payment job. It removes the
 * stored security code only when that payment succeeds. A failed read stops the call before any
 * payment is attempted.
 */
package com.belsavik.justride.sdk.jobs.purchase.payment;

import com.belsavik.justride.sdk.error.purchase.PurchaseError;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.models.purchase.PaymentResponse;
import com.belsavik.justride.sdk.models.purchase.PurchaseOptions;
import com.belsavik.justride.sdk.platform.storage.PlatformEncryptedMemoryStorage;
import com.belsavik.justride.sdk.platform.storage.Result;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class CompletePaymentWithSecureSavedCardJob {

    @Nonnull
    private final PlatformEncryptedMemoryStorage encryptedMemoryStorage;

    @Nonnull
    private final CompletePurchaseWithSavedCardJob completePurchaseWithSavedCardJob;

    public CompletePaymentWithSecureSavedCardJob(
            @Nonnull final PlatformEncryptedMemoryStorage encryptedMemoryStorage,
            @Nonnull final CompletePurchaseWithSavedCardJob completePurchaseWithSavedCardJob
    ) {
        this.encryptedMemoryStorage = encryptedMemoryStorage;
        this.completePurchaseWithSavedCardJob = completePurchaseWithSavedCardJob;
    }

    /**
     * Marked deprecated; the saved card itself is identified by belsavikPaymentCardId, so only the
     * security code comes from storage.
     */
    @Deprecated
    @Nonnull
    public JobResult<PaymentResponse> complete3DSPaymentWithSecureSavedCard(
            @Nonnull final String finalisedOrderId,
            @Nonnull final String belsavikPaymentCardId,
            @Nullable final String emailAddress,
            @Nullable final PurchaseOptions purchaseOptions
    ) {
        final Result<String> securityCode =
                encryptedMemoryStorage.getSecurityCode(finalisedOrderId);

        // A failed read is wrapped as a PurchaseError whose cause is the storage failure.
        if (securityCode.hasFailed()) {
            return new JobResult<>(null,
                    new PurchaseError(
                            PurchaseError.CODE_FAILED_GETTING_SECURITY_CODE,
                            "Failed getting the security code for the selected finalised order.",
                            securityCode.getFailure()));
        }

        // Only a failed read returns early; the success value is forwarded unchanged.
        final String securityCodeString = securityCode.getSuccess();

        final JobResult<PaymentResponse> result =
                completePurchaseWithSavedCardJob.complete3DSPaymentWithSavedCard(
                        finalisedOrderId,
                        belsavikPaymentCardId, securityCodeString,
                        emailAddress, purchaseOptions);

        // Only the security code is cleared, and only on success; after a failure it stays stored
        // for the same order.
        if (!result.hasFailed()) {
            // Clear storage on success.
            encryptedMemoryStorage.removeSecurityCode();
        }

        return result;
    }
}
