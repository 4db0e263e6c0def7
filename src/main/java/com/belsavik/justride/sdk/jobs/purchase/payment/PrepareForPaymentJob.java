/*
 * Runs the checks that every payment flow shares before a request is built, in a fixed order,
 * stopping at the first failure. First come the purchase mode and effective-date entitlement, then
 * VerifyPaymentCardJob for each piece of payment data. After that it looks up the cached finalised
 * order, the wallet ID and the login status, and last it checks the guest's email address. The
 * three public methods differ only in how much payment data they verify and whether a guest needs
 * a receipt address. On success the order, login status and wallet ID come back together in one
 * PaymentVariables.
 */
package com.belsavik.justride.sdk.jobs.purchase.payment;

import com.belsavik.justride.sdk.error.purchase.PurchaseError;
import com.belsavik.justride.sdk.helpers.StringUtils;
import com.belsavik.justride.sdk.internal.models.purchase.FinalisedOrderInternal;
import com.belsavik.justride.sdk.internal.models.purchase.PaymentVariables;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.justride.sdk.jobs.config.ApiEntitlements;
import com.belsavik.justride.sdk.jobs.config.PurchaseModes;
import com.belsavik.justride.sdk.jobs.wallet.get.GetWalletIdUseCase;
import com.belsavik.justride.sdk.models.account.LoginStatus;
import com.belsavik.justride.sdk.models.purchase.PaymentData;
import com.belsavik.justride.sdk.models.purchase.PurchaseOptions;
import com.belsavik.justride.sdk.state.FinalisedOrdersCache;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Checks that a finalised order can be paid as asked and collects what the payment request needs;
 * the first check that fails decides the error.
 */
public class PrepareForPaymentJob {

    /**
     * Decides whether purchasing through the SDK is enabled at all; it is checked first for every
     * payment.
     */
    @Nonnull
    private final PurchaseModes purchaseModes;
    @Nonnull
    private final ApiEntitlements apiEntitlements;
    /**
     * Source of the finalised order; an ID not found in this cache cannot be paid.
     */
    @Nonnull
    private final FinalisedOrdersCache finalisedOrdersCache;
    @Nonnull
    private final GetWalletIdUseCase getWalletIdUseCase;
    @Nonnull
    private final GetLoginStatusUseCase getLoginStatusUseCase;
    /**
     * Called once for each piece of payment data, before anything is looked up.
     */
    @Nonnull
    private final VerifyPaymentCardJob verifyPaymentCardJob;

    public PrepareForPaymentJob(
            @Nonnull final PurchaseModes purchaseModes,
            @Nonnull final ApiEntitlements apiEntitlements,
            @Nonnull final FinalisedOrdersCache finalisedOrdersCache,
            @Nonnull final GetWalletIdUseCase getWalletIdUseCase,
            @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
            @Nonnull final VerifyPaymentCardJob verifyPaymentCardJob) {
        this.purchaseModes = purchaseModes;
        this.apiEntitlements = apiEntitlements;
        this.finalisedOrdersCache = finalisedOrdersCache;
        this.getWalletIdUseCase = getWalletIdUseCase;
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.verifyPaymentCardJob = verifyPaymentCardJob;
    }

    /**
     * For one payment; a guest's receipt goes to the payment data's email address.
     */
    @Nonnull
    public JobResult<PaymentVariables> prepareForPayment(
            @Nonnull final String finalisedOrderId,
            @Nullable final PaymentData paymentData,
            @Nullable final PurchaseOptions purchaseOptions) {
        // The purchase checks run before verification, so a disabled purchase mode is reported
        // even when the payment data is also bad.
        final JobResult<Void> checkResult = checkPurchase(purchaseOptions);
        if (checkResult.hasFailed()) {
            return new JobResult<>(null, checkResult.getFailure());
        }
        final JobResult<Void> verifyResult = verifyPaymentCardJob.verifyPaymentData(paymentData);
        if (verifyResult.hasFailed()) {
            return new JobResult<>(null, verifyResult.getFailure());
        }
        // A null paymentData is handed to the verifier as it is. If the verifier accepts it, the
        // email is null, so a guest then fails the email check.
        return collectPaymentVariables(
                finalisedOrderId, true, paymentData == null ? null : paymentData.getEmailAddress());
    }

    /**
     * For two payments that together pay the order.
     *
     * @param emailAddress the guest's receipt address, chosen from the two payment data.
     */
    @Nonnull
    public JobResult<PaymentVariables> prepareForSplitPayment(
            @Nonnull final String finalisedOrderId,
            @Nullable final PaymentData firstPaymentData,
            @Nullable final PaymentData secondPaymentData,
            @Nullable final String emailAddress,
            @Nullable final PurchaseOptions purchaseOptions) {
        final JobResult<Void> checkResult = checkPurchase(purchaseOptions);
        if (checkResult.hasFailed()) {
            return new JobResult<>(null, checkResult.getFailure());
        }
        // The first data is verified before the second, so when both are bad the first one's error
        // is returned.
        final JobResult<Void> verifyFirstResult = verifyPaymentCardJob.verifyPaymentData(firstPaymentData);
        if (verifyFirstResult.hasFailed()) {
            return new JobResult<>(null, verifyFirstResult.getFailure());
        }
        final JobResult<Void> verifySecondResult = verifyPaymentCardJob.verifyPaymentData(secondPaymentData);
        if (verifySecondResult.hasFailed()) {
            return new JobResult<>(null, verifySecondResult.getFailure());
        }
        // The email address is used as given; it is not compared with either piece of payment
        // data.
        return collectPaymentVariables(finalisedOrderId, true, emailAddress);
    }

    /**
     * For a payment from the stored value account, which takes no payment data and whose receipt
     * goes to the account.
     */
    @Nonnull
    public JobResult<PaymentVariables> prepareForStoredValuePayment(
            @Nonnull final String finalisedOrderId,
            @Nullable final PurchaseOptions purchaseOptions) {
        final JobResult<Void> checkResult = checkPurchase(purchaseOptions);
        if (checkResult.hasFailed()) {
            return new JobResult<>(null, checkResult.getFailure());
        }
        // Passing false skips the guest email check, so a guest is not refused here; any login
        // requirement is left to the caller.
        return collectPaymentVariables(finalisedOrderId, false, null);
    }

    @Nonnull
    private JobResult<Void> checkPurchase(@Nullable final PurchaseOptions purchaseOptions) {
        // Example: with the SDK purchase mode off, every payment fails here with
        // CODE_SDK_PURCHASE_MODE_NOT_FOUND, before the date entitlement is looked at.
        if (!purchaseModes.isSDKPurchaseModeAvailable()) {
            return new JobResult<>(null, new PurchaseError(
                    PurchaseError.CODE_SDK_PURCHASE_MODE_NOT_FOUND,
                    "See the 'Handling Errors from the SDK' page for information about this error."));
        }
        // A date is refused only when one is actually given and the entitlement is missing. Null
        // options or a null date always pass.
        if (purchaseOptions != null && purchaseOptions.getEffectivePurchaseDate() != null
                && !apiEntitlements.hasEffectivePurchaseDate()) {
            return new JobResult<>(null, new PurchaseError(
                    PurchaseError.CODE_EFFECTIVE_PURCHASE_DATE_ENTITLEMENT_REQUIRED,
                    "An effective purchase date needs the effective-purchase-date entitlement."));
        }
        return new JobResult<>(null, null);
    }

    @Nonnull
    private JobResult<PaymentVariables> collectPaymentVariables(
            @Nonnull final String finalisedOrderId,
            final boolean guestNeedsEmailAddress,
            @Nullable final String emailAddress) {
        // The order is looked up before the wallet ID and login status, so a missing order is
        // reported without running either use case.
        final FinalisedOrderInternal finalisedOrder = finalisedOrdersCache.getFinalisedOrderById(finalisedOrderId);
        if (finalisedOrder == null) {
            return new JobResult<>(null, new PurchaseError(
                    PurchaseError.CODE_FINALISED_ORDER_NOT_FOUND,
                    "Finalised order " + finalisedOrderId + " was not found."));
        }

        // Failures from the wallet and login use cases are passed through unchanged, in whatever
        // domain they carry.
        final JobResult<String> walletIdResult = getWalletIdUseCase.execute();
        if (walletIdResult.hasFailed()) {
            return new JobResult<>(null, walletIdResult.getFailure());
        }

        final JobResult<LoginStatus> loginStatusResult = getLoginStatusUseCase.execute();
        if (loginStatusResult.hasFailed()) {
            return new JobResult<>(null, loginStatusResult.getFailure());
        }
        final LoginStatus loginStatus = loginStatusResult.getSuccess();

        // A logged-in user's receipt goes to the account; a guest's needs an address.
        if (guestNeedsEmailAddress && !loginStatus.isLoggedIn() && StringUtils.isEmpty(emailAddress)) {
            // Example: a guest paying by card with an empty email address gets
            // CODE_GUEST_EMAIL_ADDRESS_REQUIRED. The same guest paying from stored value passes
            // this check, because the flag is false there.
            return new JobResult<>(null, new PurchaseError(
                    PurchaseError.CODE_GUEST_EMAIL_ADDRESS_REQUIRED,
                    "A purchase without logging in needs an email address for the receipt."));
        }

        // The three values travel together, so the caller needs no second lookup of the order or
        // the login.
        return new JobResult<>(new PaymentVariables(finalisedOrder, loginStatus, walletIdResult.getSuccess()), null);
    }
}
