/*
 * Reads a card number and security code held in encrypted memory for a finalised order and merges
 * them with the caller's cardholder details into a NewCardPaymentData. It then hands that data
 * either to a plain purchase job or to a 3DS payment job. Both public methods follow the same
 * order: read both stored values, check the card number and then the security code, build the
 * payment data, delegate, and clear both stored values only when the delegate reports success.
 * Every error is returned as a PurchaseError inside a JobResult with a null success value. Small
 * helpers build these results, each typed to match its caller's result.
 */
package com.belsavik.justride.sdk.jobs.purchase.payment;

import com.belsavik.justride.sdk.error.purchase.PurchaseError;
import com.belsavik.justride.sdk.helpers.StringUtils;
import com.belsavik.justride.sdk.internal.models.purchase.SecureCardPaymentData;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.models.purchase.NewCardPaymentData;
import com.belsavik.justride.sdk.models.purchase.PaymentResponse;
import com.belsavik.justride.sdk.models.purchase.PurchaseOptions;
import com.belsavik.justride.sdk.models.purchase.SecureNewCardPaymentData;
import com.belsavik.justride.sdk.platform.storage.PlatformEncryptedMemoryStorage;
import com.belsavik.justride.sdk.platform.storage.Result;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class CompletePaymentWithSecureNewCardJob {

    /**
     * Source of the card number and security code; reads are keyed by finalised order id, but the
     * remove calls below take no id.
     */
    @Nonnull
    private final PlatformEncryptedMemoryStorage encryptedMemoryStorage;

    /**
     * Performs the 3DS payment once the stored values have been merged into NewCardPaymentData.
     */
    @Nonnull
    private final Complete3DSPaymentWithNewCardJob complete3DSPaymentWithNewCardJob;

    /**
     * Performs the non-3DS purchase once the stored values have been merged into
     * NewCardPaymentData.
     */
    @Nonnull
    private final CompletePurchaseWithNewCardJob completePurchaseWithNewCardJob;

    public CompletePaymentWithSecureNewCardJob(
            @Nonnull final PlatformEncryptedMemoryStorage encryptedMemoryStorage,
            @Nonnull final Complete3DSPaymentWithNewCardJob complete3DSPaymentWithNewCardJob,
            @Nonnull final CompletePurchaseWithNewCardJob completePurchaseWithNewCardJob) {
        this.encryptedMemoryStorage = encryptedMemoryStorage;
        this.complete3DSPaymentWithNewCardJob = complete3DSPaymentWithNewCardJob;
        this.completePurchaseWithNewCardJob = completePurchaseWithNewCardJob;
    }

    /**
     * Marked deprecated; the result carries no value, only success or a PurchaseError.
     */
    @Deprecated
    public JobResult<Void> completePaymentWithSecureNewCard(@Nonnull final String finalisedOrderId,
            @Nonnull final SecureCardPaymentData secureCardPaymentData,
            @Nullable final PurchaseOptions purchaseOptions) {

        // Both lookups run before any check, so the security code is read even when the card
        // number read has already failed; the first failing check below decides which error is
        // returned.
        final Result<String> pan =
                encryptedMemoryStorage.getPaymentCardNumber(finalisedOrderId);

        final Result<String> securityCode = encryptedMemoryStorage.getSecurityCode(finalisedOrderId);

        // A failed read is checked before emptiness so the storage failure is kept as the cause of
        // the PurchaseError, while an empty value gets its own not-found code with no cause.
        if (pan.hasFailed()) {
            return notifyError(PurchaseError.CODE_FAILED_GETTING_PAN,
                    "Failed getting the card number for the selected finalised order.",
                    pan.getFailure());
        }

        // A read that succeeds with an empty value is reported as not found, pointing the caller
        // to the secure text view set-up.
        if (StringUtils.isEmpty(pan.getSuccess())) {
            return notifyError(PurchaseError.CODE_PAN_NOT_FOUND,
                    "Card number not found for the selected finalised order. "
                            + "Ensure you have called the setUp method of the secure text view");
        }

        if (securityCode.hasFailed()) {
            return notifyError(PurchaseError.CODE_FAILED_GETTING_SECURITY_CODE,
                    "Failed getting the security code for the selected finalised order.",
                    securityCode.getFailure());
        }

        if (StringUtils.isEmpty(securityCode.getSuccess())) {
            return notifyError(PurchaseError.CODE_SECURITY_CODE_NOT_FOUND,
                    "Security code not found for the selected finalised order. "
                            + "Ensure you have called the setUp method of the secure text view.");
        }

        // Only the card number and security code come from storage; every other field is copied
        // from secureCardPaymentData.
        final NewCardPaymentData newCardPaymentData = new NewCardPaymentData.Builder()
                .setCardholderName(secureCardPaymentData.getCardholderName())
                .setPostalCode(secureCardPaymentData.getPostalCode())
                .setFullPAN(pan.getSuccess())
                .setSecurityCode(securityCode.getSuccess())
                .setCardExpiryDate(secureCardPaymentData.getCardExpiryDate())
                .setShouldSave(secureCardPaymentData.getShouldSave())
                .setEmailAddress(secureCardPaymentData.getEmailAddress())
                .build();

        final JobResult<Void> result =
                completePurchaseWithNewCardJob.completePurchaseWithNewCard(finalisedOrderId,
                        newCardPaymentData, purchaseOptions);

        // On failure the stored values stay in place, so a later call for the same order can read
        // them again.
        if (!result.hasFailed()) {
            // Clear storage on success.
            encryptedMemoryStorage.removePaymentCardNumber();
            encryptedMemoryStorage.removeSecurityCode();
        }

        return result;
    }

    /**
     * Same steps as completePaymentWithSecureNewCard, but the payment goes through the 3DS job,
     * the result carries a PaymentResponse, and purchaseOptions must not be null.
     */
    @Deprecated
    public JobResult<PaymentResponse> complete3DSPaymentWithSecureNewCard(
            @Nonnull final String finalisedOrderId,
            @Nonnull final SecureNewCardPaymentData secureNewCardPaymentData,
            @Nonnull final PurchaseOptions purchaseOptions) {

        final Result<String> pan =
                encryptedMemoryStorage.getPaymentCardNumber(finalisedOrderId);

        final Result<String> securityCode =
                encryptedMemoryStorage.getSecurityCode(finalisedOrderId);

        if (pan.hasFailed()) {
            return notify3DSError(
                    PurchaseError.CODE_FAILED_GETTING_PAN,
                    "Failed getting the card number for the selected finalised order.",
                    pan.getFailure());
        }

        if (StringUtils.isEmpty(pan.getSuccess())) {
            return notify3DSError(PurchaseError.CODE_PAN_NOT_FOUND,
                    "Card number not found for the selected finalised order. "
                            + "Ensure you have called the setUp method of the secure text view");
        }

        if (securityCode.hasFailed()) {
            return notify3DSError(PurchaseError.CODE_FAILED_GETTING_SECURITY_CODE,
                    "Failed getting the security code for the selected finalised order.",
                    securityCode.getFailure());
        }

        if (StringUtils.isEmpty(securityCode.getSuccess())) {
            return notify3DSError(PurchaseError.CODE_SECURITY_CODE_NOT_FOUND,
                    "Security code not found for the selected finalised order. "
                            + "Ensure you have called the setUp method of the secure text view.");
        }

        // Same fields as the non-3DS builder; here the save flag is read through shouldSave().
        final NewCardPaymentData newCardPaymentData = new NewCardPaymentData.Builder()
                .setCardExpiryDate(secureNewCardPaymentData.getCardExpiryDate())
                .setCardholderName(secureNewCardPaymentData.getCardholderName())
                .setPostalCode(secureNewCardPaymentData.getPostalCode())
                .setEmailAddress(secureNewCardPaymentData.getEmailAddress())
                .setShouldSave(secureNewCardPaymentData.shouldSave())
                .setFullPAN(pan.getSuccess())
                .setSecurityCode(securityCode.getSuccess())
                .build();

        final JobResult<PaymentResponse> result =
                complete3DSPaymentWithNewCardJob.complete3DSPaymentWithNewCard(
                        finalisedOrderId, newCardPaymentData, purchaseOptions);

        if (!result.hasFailed()) {
            // Clear storage on success.
            encryptedMemoryStorage.removePaymentCardNumber();
            encryptedMemoryStorage.removeSecurityCode();
        }

        return result;
    }

    /**
     * Overload for errors with no underlying cause; forwards a null cause to the three-argument
     * form.
     */
    @Nonnull
    private JobResult<PaymentResponse> notify3DSError(final Integer code, final String message) {
        return notify3DSError(code, message, null);
    }

    @Nonnull
    private JobResult<PaymentResponse> notify3DSError(final Integer code, final String message,
            final com.belsavik.justride.sdk.error.Error cause) {
        // The cause, when present, is kept inside the PurchaseError so the storage failure that
        // triggered it stays visible.
        final PurchaseError error = new PurchaseError(code, message, cause);
        return new JobResult<>(null, error);
    }

    /**
     * Void-typed counterpart of notify3DSError, used by completePaymentWithSecureNewCard for
     * not-found errors.
     */
    @Nonnull
    private JobResult<Void> notifyError(final Integer code, final String message) {
        final PurchaseError error = new PurchaseError(code, message);
        return new JobResult<>(null, error);
    }

    @Nonnull
    private JobResult<Void> notifyError(final Integer code, final String message,
            final com.belsavik.justride.sdk.error.Error cause) {
        final PurchaseError error = new PurchaseError(code, message, cause);
        return new JobResult<>(null, error);
    }

}
