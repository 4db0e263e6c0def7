/*
 * Gathers what a stored-value top-up needs before it is sent: the cached top-up info for a request
 * id, the wallet id, and the logged-in user's account id and email, returned together as
 * TopUpVariables inside a JobResult. prepareTopUp verifies the payment data and then delegates to
 * prepareTopUpVariables, which is also reachable on its own within the package. The checks run in
 * a fixed order and stop at the first failure, so a caller gets exactly one error. Every failure
 * comes back in the purchase domain, because errors from other jobs are wrapped as an unexpected
 * purchase error that carries the original.
 */
package com.belsavik.justride.sdk.jobs.storedvalue;

import com.belsavik.justride.sdk.error.purchase.PurchaseError;
import com.belsavik.justride.sdk.internal.models.storedvalue.TopUpInfoInternal;
import com.belsavik.justride.sdk.internal.models.storedvalue.TopUpVariables;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.justride.sdk.jobs.config.ApiEntitlements;
import com.belsavik.justride.sdk.jobs.config.PurchaseModes;
import com.belsavik.justride.sdk.jobs.purchase.payment.VerifyPaymentCardJob;
import com.belsavik.justride.sdk.jobs.wallet.get.GetWalletIdUseCase;
import com.belsavik.justride.sdk.models.account.LoginStatus;
import com.belsavik.justride.sdk.models.purchase.PaymentData;
import com.belsavik.justride.sdk.state.TopUpInfoCache;

import javax.annotation.Nonnull;

class PrepareForTopUpJob {

    @Nonnull
    private final PurchaseModes purchaseModes;
    @Nonnull
    private final GetWalletIdUseCase getWalletIdUseCase;
    @Nonnull
    private final GetLoginStatusUseCase getLoginStatusUseCase;
    @Nonnull
    private final VerifyPaymentCardJob verifyPaymentCardJob;
    @Nonnull
    private final TopUpInfoCache topUpInfoCache;
    @Nonnull
    private final ApiEntitlements apiEntitlements;

    /**
     * Only stores the collaborators; no lookups or checks happen until one of the prepare methods
     * runs.
     */
    PrepareForTopUpJob(@Nonnull final PurchaseModes purchaseModes,
                       @Nonnull final GetWalletIdUseCase getWalletIdUseCase,
                       @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
                       @Nonnull final VerifyPaymentCardJob verifyPaymentCardJob,
                       @Nonnull final TopUpInfoCache topUpInfoCache,
                       @Nonnull final ApiEntitlements apiEntitlements) {
        this.purchaseModes = purchaseModes;
        this.getWalletIdUseCase = getWalletIdUseCase;
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.verifyPaymentCardJob = verifyPaymentCardJob;
        this.topUpInfoCache = topUpInfoCache;
        this.apiEntitlements = apiEntitlements;
    }

    /**
     * A failed card verification returns before any cache, wallet or login lookup. Its failure
     * goes through notifyError, so a non-purchase error from verification comes back wrapped.
     */
    @Nonnull
    JobResult<TopUpVariables> prepareTopUp(PaymentData paymentData, final String topUpRequestId) {

        JobResult<Void> verifyPaymentResult = this.verifyPaymentCardJob.verifyPaymentData(paymentData);
        if (verifyPaymentResult.hasFailed()) {
            return notifyError(verifyPaymentResult.getFailure());
        }

        return prepareTopUpVariables(topUpRequestId);
    }

    /**
     * The purchase-mode and stored-value entitlement gates run before the cache is read, so no
     * request id is looked up when top-up is not allowed. On success the result carries wallet id,
     * account id, email and the cached info.
     */
    @Nonnull
    JobResult<TopUpVariables> prepareTopUpVariables(String topUpRequestId) {

        if (!this.purchaseModes.isSDKPurchaseModeAvailable()) {
            return notifyError(
                    PurchaseError.CODE_SDK_PURCHASE_MODE_NOT_FOUND,
                    "See the 'Handling Errors from the SDK' page (https://wiki.example/wiki/spaces/SDK/pages/57455398) for information about this error."
            );
        }
        if (!apiEntitlements.hasStoredValueAccount()) {
            return notifyError(
                    PurchaseError.CODE_STORED_VALUE_ENTITLEMENT_REQUIRED,
                    "See the 'Handling Errors from the SDK' page (https://wiki.example/wiki/spaces/SDK/pages/57455398) for information about this error."
            );
        }

        // The request id must match top-up info cached earlier; a miss ends with
        // CODE_TOP_UP_INFO_NOT_FOUND instead of an exception.
        TopUpInfoInternal topUpInfoInternal = this.topUpInfoCache.getTopUpInfoInternal(topUpRequestId);
        if (topUpInfoInternal == null) {
            return notifyError(
                    PurchaseError.CODE_TOP_UP_INFO_NOT_FOUND,
                    "See the 'Handling Errors from the SDK' page (https://wiki.example/wiki/spaces/SDK/pages/57455398) for information about this error."
            );
        }

        // Wallet ID
        JobResult<String> getWalletIdResult = this.getWalletIdUseCase.execute();
        // A wallet lookup failure is passed to notifyError, so it keeps its own error only when
        // that error is already in the purchase domain.
        if (getWalletIdResult.hasFailed()) {
            return notifyError(getWalletIdResult.getFailure());
        }
        String walletId = getWalletIdResult.getSuccess();

        // Account ID + Email Address
        JobResult<LoginStatus> getLoginStatusResult = this.getLoginStatusUseCase.execute();
        if (getLoginStatusResult.hasFailed()) {
            return notifyError(getLoginStatusResult.getFailure());
        }
        LoginStatus loginStatus = getLoginStatusResult.getSuccess();
        // A successful status lookup can still report logged-out, which gets its own code; this
        // check must come before getUserAccount is read below.
        if (!loginStatus.isLoggedIn()) {
            return notifyError(
                    PurchaseError.CODE_TOP_UP_USER_NOT_LOGGED_IN,
                    "See the 'Handling Errors from the SDK' page (https://wiki.example/wiki/spaces/SDK/pages/57455398) for information about this error."
            );
        }
        String accountId = loginStatus.getUserAccount().getAccountId();
        String emailAddress = loginStatus.getUserAccount().getEmailAddress();

        // A null failure marks the result as a success.
        return new JobResult<>(new TopUpVariables(walletId, accountId, emailAddress, topUpInfoInternal), null);
    }

    /**
     * Builds a failure for a condition detected in this class, always with the same help message.
     */
    @Nonnull
    private JobResult<TopUpVariables> notifyError(@Nonnull final Integer code, @Nonnull final String message) {
        final PurchaseError error = new PurchaseError(code, message);
        return new JobResult<>(null, error);
    }

    /**
     * Normalises errors from other jobs. Example: a wallet error whose domain is not "purchase"
     * becomes CODE_UNEXPECTED_ERROR with message "Unexpected error" and the wallet error passed
     * along, while a purchase-domain error is returned unchanged.
     */
    @Nonnull
    private JobResult<TopUpVariables> notifyError(@Nonnull final com.belsavik.justride.sdk.error.Error error) {
        if (error.getDomain().equals("purchase")) {
            return new JobResult<>(null, error);
        } else {
            final PurchaseError purchaseError = new PurchaseError(PurchaseError.CODE_UNEXPECTED_ERROR, "Unexpected error", error);
            return new JobResult<>(null, purchaseError);
        }
    }
}
