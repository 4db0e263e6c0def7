/*
 * Builds the data an external payment terminal needs to buy one cached finalised order, in a
 * single pass that stops at the first failure. It checks the external payment mode first, then
 * gets the order, a token, the headers, the wallet ID and the login status, in that fixed order,
 * and only then puts the request together. Every failure goes through notifyError, so a caller
 * only ever sees purchase-domain errors. The Factory holds the collaborators and brand ID that all
 * requests share. Each create binds one order ID and an optional identifier, so each instance
 * serves exactly one request.
 */
package com.belsavik.justride.sdk.jobs.purchase.get;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.purchase.PurchaseError;
import com.belsavik.justride.sdk.internal.models.purchase.FinalisedOrderInternal;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.UseCase;
import com.belsavik.justride.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.justride.sdk.jobs.config.PurchaseModes;
import com.belsavik.justride.sdk.jobs.token.GetTokenJob;
import com.belsavik.justride.sdk.jobs.wallet.get.GetWalletIdUseCase;
import com.belsavik.justride.sdk.models.account.LoginStatus;
import com.belsavik.justride.sdk.models.purchase.ExternalPaymentRequest;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Gathers what an external payment terminal needs to make the purchase of a finalised order itself;
 * nothing is paid here.
 */
public class GetExternalPaymentRequestUseCase implements UseCase<ExternalPaymentRequest> {

    @Nonnull
    private final GetFinalisedOrderByIdUseCase getFinalisedOrderByIdUseCase;
    @Nonnull
    private final GetTokenJob getTokenJob;
    @Nonnull
    private final PurchaseModes purchaseModes;
    @Nonnull
    private final String brandId;
    @Nonnull
    private final GetLoginStatusUseCase getLoginStatusUseCase;
    @Nonnull
    private final GetWalletIdUseCase getWalletIdUseCase;
    @Nonnull
    private final GetExternalFOrcHeadersJob getExternalFOrcHeadersJob;
    /**
     * The key used to find the order in the finalised orders cache through
     * getFinalisedOrderByIdUseCase.
     */
    @Nonnull
    private final String finalisedOrderId;
    /**
     * Copied unchanged into the built request, so it may be null there too.
     */
    @Nullable
    private final String identifier;

    /**
     * Package-private; callers get instances from Factory.create, which supplies the shared
     * collaborators.
     */
    GetExternalPaymentRequestUseCase(
            @Nonnull final GetFinalisedOrderByIdUseCase getFinalisedOrderByIdUseCase,
            @Nonnull final GetTokenJob getTokenJob,
            @Nonnull final PurchaseModes purchaseModes,
            @Nonnull final String brandId,
            @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
            @Nonnull final GetWalletIdUseCase getWalletIdUseCase,
            @Nonnull final GetExternalFOrcHeadersJob getExternalFOrcHeadersJob,
            @Nonnull final String finalisedOrderId,
            @Nullable final String identifier) {
        this.getFinalisedOrderByIdUseCase = getFinalisedOrderByIdUseCase;
        this.getTokenJob = getTokenJob;
        this.purchaseModes = purchaseModes;
        this.brandId = brandId;
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.getWalletIdUseCase = getWalletIdUseCase;
        this.getExternalFOrcHeadersJob = getExternalFOrcHeadersJob;
        this.finalisedOrderId = finalisedOrderId;
        this.identifier = identifier;
    }

    @Nonnull
    @Override
    public JobResult<ExternalPaymentRequest> execute() {
        // The mode check comes before any lookup, so a disabled mode fails with
        // CODE_EXTERNAL_PAYMENT_PURCHASE_MODE_NOT_FOUND without a token, header or wallet call
        // being made.
        if (!purchaseModes.isExternalPaymentPurchaseModeAvailable()) {
            return notifyError(new PurchaseError(
                    PurchaseError.CODE_EXTERNAL_PAYMENT_PURCHASE_MODE_NOT_FOUND,
                    "See the 'Handling Errors from the SDK' page for information about this error."));
        }

        // A cache miss comes back as a purchase-domain CODE_FINALISED_ORDER_NOT_FOUND error, so
        // notifyError passes it on as it is.
        final JobResult<FinalisedOrderInternal> finalisedOrderResult =
                getFinalisedOrderByIdUseCase.getFinalisedOrderById(finalisedOrderId);
        if (finalisedOrderResult.hasFailed()) {
            return notifyError(finalisedOrderResult.getFailure());
        }
        final FinalisedOrderInternal finalisedOrder = finalisedOrderResult.getSuccess();

        // A token failure is wrapped as CODE_COULD_NOT_GET_TOKEN with the original as its cause.
        // The wrapper is a PurchaseError, so notifyError does not wrap it a second time.
        final JobResult<String> tokenResult = getTokenJob.getMPGToken();
        if (tokenResult.hasFailed()) {
            return notifyError(new PurchaseError(
                    PurchaseError.CODE_COULD_NOT_GET_TOKEN, "Could not get token", tokenResult.getFailure()));
        }

        // The headers map goes into the request as the job returned it; its failure is wrapped as
        // CODE_COULD_NOT_GET_LOCAL_ENVIRONMENT_INFO in the same way as the token failure.
        final JobResult<Map<String, String>> headersResult = getExternalFOrcHeadersJob.execute();
        if (headersResult.hasFailed()) {
            return notifyError(new PurchaseError(
                    PurchaseError.CODE_COULD_NOT_GET_LOCAL_ENVIRONMENT_INFO,
                    "Could not get the local environment info",
                    headersResult.getFailure()));
        }

        // Wallet ID and login status failures go to notifyError as they are; one from any other
        // domain becomes CODE_UNEXPECTED_ERROR with it as the cause.
        final JobResult<String> walletIdResult = getWalletIdUseCase.execute();
        if (walletIdResult.hasFailed()) {
            return notifyError(walletIdResult.getFailure());
        }

        final JobResult<LoginStatus> loginStatusResult = getLoginStatusUseCase.execute();
        if (loginStatusResult.hasFailed()) {
            return notifyError(loginStatusResult.getFailure());
        }
        final LoginStatus loginStatus = loginStatusResult.getSuccess();
        // The account ID is sent only for a logged-in user who has an account object. A logged-out
        // user, or a logged-in status whose getUserAccount is null, gives null.
        final String accountId = loginStatus.isLoggedIn() && loginStatus.getUserAccount() != null
                ? loginStatus.getUserAccount().getAccountId()
                : null;

        // Station IDs go only as a pair, as in the SDK's own purchase requests.
        Integer originStationId = null;
        Integer destinationStationId = null;
        // When only one end is set, for example an origin with no destination, both IDs stay null.
        if (finalisedOrder.getOriginStation() != null && finalisedOrder.getDestinationStation() != null) {
            originStationId = finalisedOrder.getOriginStation().getStationId();
            destinationStationId = finalisedOrder.getDestinationStation().getStationId();
        }

        // The order ID is taken from the cached order rather than the finalisedOrderId field. A
        // JobResult whose failure is null marks success.
        return new JobResult<>(new ExternalPaymentRequest(
                finalisedOrder.getFinalisedOrderId(),
                identifier,
                brandId,
                tokenResult.getSuccess(),
                headersResult.getSuccess(),
                walletIdResult.getSuccess(),
                accountId,
                finalisedOrder.getPaymentDue(),
                finalisedOrder.getLineItems(),
                originStationId,
                destinationStationId), null);
    }

    /**
     * Errors outside the "purchase" domain are wrapped as an unexpected error that keeps them as
     * its cause.
     */
    @Nonnull
    private JobResult<ExternalPaymentRequest> notifyError(@Nonnull final Error error) {
        // The check is by domain alone. A PurchaseError with any code passes through unchanged,
        // while an error from another domain, such as a wallet error, is wrapped as
        // CODE_UNEXPECTED_ERROR.
        if (!error.getDomain().equals(PurchaseError.DOMAIN_PURCHASE)) {
            return new JobResult<>(null, new PurchaseError(
                    PurchaseError.CODE_UNEXPECTED_ERROR, "Unexpected error", error));
        }
        return new JobResult<>(null, error);
    }

    /**
     * Holds what every request shares; each create binds one finalised order and identifier.
     */
    public static class Factory {

        @Nonnull
        private final GetFinalisedOrderByIdUseCase getFinalisedOrderByIdUseCase;
        @Nonnull
        private final GetTokenJob getTokenJob;
        @Nonnull
        private final PurchaseModes purchaseModes;
        @Nonnull
        private final String brandId;
        @Nonnull
        private final GetLoginStatusUseCase getLoginStatusUseCase;
        @Nonnull
        private final GetWalletIdUseCase getWalletIdUseCase;
        @Nonnull
        private final GetExternalFOrcHeadersJob getExternalFOrcHeadersJob;

        public Factory(
                @Nonnull final GetFinalisedOrderByIdUseCase getFinalisedOrderByIdUseCase,
                @Nonnull final GetTokenJob getTokenJob,
                @Nonnull final PurchaseModes purchaseModes,
                @Nonnull final String brandId,
                @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
                @Nonnull final GetWalletIdUseCase getWalletIdUseCase,
                @Nonnull final GetExternalFOrcHeadersJob getExternalFOrcHeadersJob) {
            this.getFinalisedOrderByIdUseCase = getFinalisedOrderByIdUseCase;
            this.getTokenJob = getTokenJob;
            this.purchaseModes = purchaseModes;
            this.brandId = brandId;
            this.getLoginStatusUseCase = getLoginStatusUseCase;
            this.getWalletIdUseCase = getWalletIdUseCase;
            this.getExternalFOrcHeadersJob = getExternalFOrcHeadersJob;
        }

        /**
         * Every call makes a new use case. Instances share only the collaborators held here, not
         * the order ID or identifier.
         */
        @Nonnull
        public GetExternalPaymentRequestUseCase create(
                @Nonnull final String finalisedOrderId,
                @Nullable final String identifier) {
            return new GetExternalPaymentRequestUseCase(
                    getFinalisedOrderByIdUseCase,
                    getTokenJob,
                    purchaseModes,
                    brandId,
                    getLoginStatusUseCase,
                    getWalletIdUseCase,
                    getExternalFOrcHeadersJob,
                    finalisedOrderId,
                    identifier);
        }
    }
}
