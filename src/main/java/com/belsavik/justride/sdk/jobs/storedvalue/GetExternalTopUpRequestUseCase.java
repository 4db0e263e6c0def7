/*
 * Builds the data an external payment flow needs to top up the logged-in user's stored value
 * account, after a fixed series of checks. Purchase mode and entitlement are checked first. Then
 * come the cached top-up info for the session ID, the amount against its limits, and the login
 * status. Only after all of these are the MPG token, the headers from GetExternalFOrcHeadersJob
 * and the wallet ID fetched. The first failing step ends the call, always with a purchase-domain
 * error in the JobResult.
 */
package com.belsavik.justride.sdk.jobs.storedvalue;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.purchase.PurchaseError;
import com.belsavik.justride.sdk.internal.models.storedvalue.TopUpInfoInternal;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.justride.sdk.jobs.config.ApiEntitlements;
import com.belsavik.justride.sdk.jobs.config.PurchaseModes;
import com.belsavik.justride.sdk.jobs.purchase.get.GetExternalFOrcHeadersJob;
import com.belsavik.justride.sdk.jobs.token.GetTokenJob;
import com.belsavik.justride.sdk.jobs.wallet.get.GetWalletIdUseCase;
import com.belsavik.justride.sdk.models.account.LoginStatus;
import com.belsavik.justride.sdk.models.common.Money;
import com.belsavik.justride.sdk.models.storedvalue.ExternalTopUpRequest;
import com.belsavik.justride.sdk.state.TopUpInfoCache;

import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Gathers what an external payment terminal needs to top up the logged-in user's stored value
 * account itself; nothing is paid here.
 */
public class GetExternalTopUpRequestUseCase {

    /**
     * Paired with every error code this class raises itself; errors coming from other jobs keep
     * their own messages.
     */
    private static final String ERROR_MESSAGE =
            "See the 'Handling Errors from the SDK' page (https://wiki.example/wiki/spaces/SDK/pages/57455398) "
                    + "for information about this error.";

    @Nonnull
    private final ApiEntitlements apiEntitlements;
    @Nonnull
    private final PurchaseModes purchaseModes;
    @Nonnull
    private final GetLoginStatusUseCase getLoginStatusUseCase;
    @Nonnull
    private final GetTokenJob getTokenJob;
    @Nonnull
    private final GetWalletIdUseCase getWalletIdUseCase;
    @Nonnull
    private final TopUpInfoCache topUpInfoCache;
    @Nonnull
    private final String brandId;
    @Nonnull
    private final ValidateTopUpAmountJob validateTopUpAmountJob;
    @Nonnull
    private final GetExternalFOrcHeadersJob getExternalFOrcHeadersJob;

    GetExternalTopUpRequestUseCase(
            @Nonnull final ApiEntitlements apiEntitlements,
            @Nonnull final PurchaseModes purchaseModes,
            @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
            @Nonnull final GetTokenJob getTokenJob,
            @Nonnull final GetWalletIdUseCase getWalletIdUseCase,
            @Nonnull final TopUpInfoCache topUpInfoCache,
            @Nonnull final String brandId,
            @Nonnull final ValidateTopUpAmountJob validateTopUpAmountJob,
            @Nonnull final GetExternalFOrcHeadersJob getExternalFOrcHeadersJob
    ) {
        this.apiEntitlements = apiEntitlements;
        this.purchaseModes = purchaseModes;
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.getTokenJob = getTokenJob;
        this.getWalletIdUseCase = getWalletIdUseCase;
        this.topUpInfoCache = topUpInfoCache;
        this.brandId = brandId;
        this.validateTopUpAmountJob = validateTopUpAmountJob;
        this.getExternalFOrcHeadersJob = getExternalFOrcHeadersJob;
    }

    /**
     * @param paymentSessionId the top-up request ID of the top-up info the amount was chosen from.
     * @param amount           the amount to top up by, in the minor units of the balance's currency.
     */
    @Nonnull
    public JobResult<ExternalTopUpRequest> getExternalTopUpRequest(
            @Nonnull final String paymentSessionId,
            final long amount
    ) {
        // Policy checks come first, before the cache, the limits or any network call.
        if (!purchaseModes.isExternalPaymentPurchaseModeAvailable()) {
            return notifyError(PurchaseError.CODE_EXTERNAL_PAYMENT_PURCHASE_MODE_NOT_FOUND);
        }
        if (!apiEntitlements.hasStoredValueAccount()) {
            return notifyError(PurchaseError.CODE_STORED_VALUE_ENTITLEMENT_REQUIRED);
        }

        // The session ID is the key the top-up info was cached under. An ID never cached fails
        // here, before the amount is checked.
        final TopUpInfoInternal topUpInfo = topUpInfoCache.getTopUpInfoInternal(paymentSessionId);
        if (topUpInfo == null) {
            return notifyError(PurchaseError.CODE_TOP_UP_INFO_NOT_FOUND);
        }

        // The limits come from the cached info, so an amount below its minimum or above its
        // maximum fails here. A null result means the amount passed.
        final Error amountError = validateTopUpAmountJob.validateAmount(
                amount,
                topUpInfo.getMinimumTopUp().getAmount(),
                topUpInfo.getMaximumTopUp().getAmount());
        if (amountError != null) {
            return new JobResult<>(null, amountError);
        }

        // Login is checked only after the amount, so an invalid amount is reported even for a
        // logged-out user.
        final JobResult<LoginStatus> loginStatusResult = getLoginStatusUseCase.execute();
        if (loginStatusResult.hasFailed()) {
            return notifyError(loginStatusResult.getFailure());
        }
        final LoginStatus loginStatus = loginStatusResult.getSuccess();
        // A successful status call that says logged out fails with its own code. The account ID
        // used below is read from this same status.
        if (!loginStatus.isLoggedIn()) {
            return notifyError(PurchaseError.CODE_TOP_UP_USER_NOT_LOGGED_IN);
        }

        // Token and header failures are wrapped with their own codes and keep their cause. Because
        // they are already purchase errors, notifyError passes them on unchanged.
        final JobResult<String> tokenResult = getTokenJob.getMPGToken();
        if (tokenResult.hasFailed()) {
            return notifyError(new PurchaseError(
                    PurchaseError.CODE_COULD_NOT_GET_TOKEN,
                    "Could not get token",
                    tokenResult.getFailure()));
        }

        final JobResult<Map<String, String>> headersResult = getExternalFOrcHeadersJob.execute();
        if (headersResult.hasFailed()) {
            return notifyError(new PurchaseError(
                    PurchaseError.CODE_COULD_NOT_GET_LOCAL_ENVIRONMENT_INFO,
                    "Could not get the local environment info",
                    headersResult.getFailure()));
        }

        // A wallet ID failure goes through notifyError, so an error outside the purchase domain
        // becomes an unexpected error.
        final JobResult<String> walletIdResult = getWalletIdUseCase.execute();
        if (walletIdResult.hasFailed()) {
            return notifyError(walletIdResult.getFailure());
        }

        // The amount is expressed in the current balance's currency. The ledger position comes
        // from the same cached info the limits were read from.
        final ExternalTopUpRequest externalTopUpRequest = new ExternalTopUpRequest(
                paymentSessionId,
                brandId,
                tokenResult.getSuccess(),
                headersResult.getSuccess(),
                walletIdResult.getSuccess(),
                loginStatus.getUserAccount().getAccountId(),
                new Money(amount, topUpInfo.getCurrentBalance().getCurrencyCode()),
                topUpInfo.getLedgerPosition());
        return new JobResult<>(externalTopUpRequest, null);
    }

    /**
     * Used for this class's own policy and state checks, always with the shared message.
     */
    @Nonnull
    private JobResult<ExternalTopUpRequest> notifyError(@Nonnull final Integer code) {
        return new JobResult<>(null, new PurchaseError(code, ERROR_MESSAGE));
    }

    /**
     * Errors outside the "purchase" domain are wrapped as an unexpected error that keeps them as
     * its cause.
     */
    @Nonnull
    private JobResult<ExternalTopUpRequest> notifyError(@Nonnull final Error error) {
        if (error.getDomain().equals(PurchaseError.DOMAIN_PURCHASE)) {
            return new JobResult<>(null, error);
        }
        return new JobResult<>(null, new PurchaseError(
                PurchaseError.CODE_UNEXPECTED_ERROR, "Unexpected error", error));
    }
}
