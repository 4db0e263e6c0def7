/*
 * Removes a saved card for the current payment account with one request to the payment server
 * through FOrcHttpJob. The checks run in order: the SDK purchase mode must be available, the token
 * must be non-empty, and the account ID must be fetched. Only after all three is the request made,
 * from the endpoint, the brand ID, the account ID and the token. A failure of the account lookup
 * or of the request is wrapped or passed on as a PurchaseError, and success is an empty result.
 */
package com.belsavik.justride.sdk.jobs.purchase.update;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.purchase.PurchaseError;
import com.belsavik.justride.sdk.helpers.StringUtils;
import com.belsavik.justride.sdk.internal.models.network.HttpResponse;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.config.PurchaseModes;
import com.belsavik.justride.sdk.jobs.network.forc.FOrcEndpoint;
import com.belsavik.justride.sdk.jobs.network.forc.FOrcHttpJob;
import com.belsavik.justride.sdk.jobs.purchase.get.GetAccountIdForPaymentsJob;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Asks the payment server to forget a card the user saved. Every failure comes back in the
 * "purchase" error domain.
 */
public class RemoveSavedCardUseCase {

    @Nonnull
    private final PurchaseModes purchaseModes;
    @Nonnull
    private final GetAccountIdForPaymentsJob getAccountIdForPaymentsJob;
    @Nonnull
    private final FOrcHttpJob forcHttpJob;
    /**
     * The brand segment of the removal path, fixed for each instance.
     */
    @Nonnull
    private final String brandId;

    public RemoveSavedCardUseCase(
            @Nonnull final PurchaseModes purchaseModes,
            @Nonnull final GetAccountIdForPaymentsJob getAccountIdForPaymentsJob,
            @Nonnull final FOrcHttpJob forcHttpJob,
            @Nonnull final String brandId) {
        this.purchaseModes = purchaseModes;
        this.getAccountIdForPaymentsJob = getAccountIdForPaymentsJob;
        this.forcHttpJob = forcHttpJob;
        this.brandId = brandId;
    }

    /**
     * @param savedToken the card's token, from {@link com.belsavik.justride.sdk.models.purchase.Card#getSavedToken()}.
     */
    @Nonnull
    public JobResult<Void> removeSavedCard(@Nullable final String savedToken) {
        // Checked first, so without the purchase mode neither the token check nor any network call
        // happens.
        if (!purchaseModes.isSDKPurchaseModeAvailable()) {
            return notifyError(PurchaseError.CODE_SDK_PURCHASE_MODE_NOT_FOUND,
                    "See the 'Handling Errors from the SDK' page for information about this error.");
        }
        // Null and empty tokens are both refused before the account lookup and the request.
        if (StringUtils.isEmpty(savedToken)) {
            return notifyError(PurchaseError.CODE_INVALID_PAYMENT_TOKEN, "The card has no saved token.");
        }

        final JobResult<String> accountIdResult = getAccountIdForPaymentsJob.execute();
        // An account ID failure is reported with the unexpected-error code, and the original error
        // is carried inside.
        if (accountIdResult.hasFailed()) {
            return new JobResult<>(null, new PurchaseError(
                    PurchaseError.CODE_UNEXPECTED_ERROR, "Unexpected error", accountIdResult.getFailure()));
        }

        // The path is the endpoint's followed by "/BRAND/ACCOUNT/TOKEN".
        final FOrcEndpoint endpoint = FOrcEndpoint.REMOVE_SAVED_CARD;
        // For example, brand "b1", account "a7" and token "t9" give the endpoint's path followed
        // by "/b1/a7/t9"; the values are joined exactly as they are.
        final JobResult<HttpResponse> result = forcHttpJob.makeRequest(
                endpoint.getHttpMethod(),
                endpoint.getPath() + "/" + brandId + "/" + accountIdResult.getSuccess() + "/" + savedToken);
        if (result.hasFailed()) {
            final Error error = result.getFailure();
            // A failure already in the purchase domain is passed on untouched, so its code
            // survives. Any other failure is wrapped with the network error code, and the original
            // error is carried inside.
            if (error.getDomain().equals(PurchaseError.DOMAIN_PURCHASE)) {
                return new JobResult<>(null, error);
            }
            return new JobResult<>(null, new PurchaseError(
                    Error.CODE_UNDERLYING_NETWORK_ERROR, "Underlying network error.", error));
        }
        return new JobResult<>(null, null);
    }

    @Nonnull
    private JobResult<Void> notifyError(@Nonnull final Integer code, @Nonnull final String message) {
        return new JobResult<>(null, new PurchaseError(code, message));
    }
}
