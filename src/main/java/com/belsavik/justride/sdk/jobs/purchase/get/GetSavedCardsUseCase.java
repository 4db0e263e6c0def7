/*
 * Fetches the user's saved cards when the SDK purchase mode is available. It gets the payment
 * account ID first, then asks the SAVED_CARDS endpoint, extended with brand and account, and reads
 * the UTF-8 JSON body. Each failure is put into the purchase domain. Account ID and parsing
 * failures always become CODE_UNEXPECTED_ERROR. Network failures keep purchase-domain errors as
 * they are and wrap every other error.
 */
package com.belsavik.justride.sdk.jobs.purchase.get;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.json.JsonError;
import com.belsavik.justride.sdk.error.purchase.PurchaseError;
import com.belsavik.justride.sdk.internal.models.network.HttpResponse;
import com.belsavik.justride.sdk.internal.models.purchase.SavedCardsResponse;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.UseCase;
import com.belsavik.justride.sdk.jobs.config.PurchaseModes;
import com.belsavik.justride.sdk.jobs.network.forc.FOrcEndpoint;
import com.belsavik.justride.sdk.jobs.network.forc.FOrcHttpJob;
import com.belsavik.justride.sdk.models.purchase.Card;

import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONException;

/**
 * Fetches the cards the user saved from the payment server. Every failure comes back in the
 * "purchase" error domain.
 */
public class GetSavedCardsUseCase implements UseCase<List<Card>> {

    /**
     * Gates the call on the SDK purchase mode, not the external payment mode used by the external
     * payment use cases.
     */
    @Nonnull
    private final PurchaseModes purchaseModes;
    @Nonnull
    private final GetAccountIdForPaymentsJob getAccountIdForPaymentsJob;
    @Nonnull
    private final JsonConverter jsonConverter;
    @Nonnull
    private final FOrcHttpJob forcHttpJob;
    @Nonnull
    private final String brandId;

    public GetSavedCardsUseCase(
            @Nonnull final PurchaseModes purchaseModes,
            @Nonnull final GetAccountIdForPaymentsJob getAccountIdForPaymentsJob,
            @Nonnull final JsonConverter jsonConverter,
            @Nonnull final FOrcHttpJob forcHttpJob,
            @Nonnull final String brandId) {
        this.purchaseModes = purchaseModes;
        this.getAccountIdForPaymentsJob = getAccountIdForPaymentsJob;
        this.jsonConverter = jsonConverter;
        this.forcHttpJob = forcHttpJob;
        this.brandId = brandId;
    }

    @Nonnull
    @Override
    public JobResult<List<Card>> execute() {
        // This check runs before the account ID is fetched, so a disabled mode makes no account or
        // network call.
        if (!purchaseModes.isSDKPurchaseModeAvailable()) {
            return new JobResult<>(null, new PurchaseError(
                    PurchaseError.CODE_SDK_PURCHASE_MODE_NOT_FOUND,
                    "See the 'Handling Errors from the SDK' page for information about this error."));
        }

        // The account ID must be known before the path can be built, so this call always comes
        // first.
        final JobResult<String> accountIdResult = getAccountIdForPaymentsJob.execute();
        if (accountIdResult.hasFailed()) {
            // Any account ID failure, even one already in the purchase domain, is wrapped as
            // CODE_UNEXPECTED_ERROR.
            return notifyUnexpectedError(accountIdResult.getFailure());
        }

        // The path is the endpoint's followed by "/BRAND/ACCOUNT".
        final FOrcEndpoint endpoint = FOrcEndpoint.SAVED_CARDS;
        final JobResult<HttpResponse> result = forcHttpJob.makeRequest(
                endpoint.getHttpMethod(),
                endpoint.getPath() + "/" + brandId + "/" + accountIdResult.getSuccess());
        if (result.hasFailed()) {
            final Error error = result.getFailure();
            // A purchase-domain network error is passed on unchanged. Any other error is wrapped
            // with Error.CODE_UNDERLYING_NETWORK_ERROR inside a PurchaseError, with the original
            // kept as its cause.
            if (error.getDomain().equals(PurchaseError.DOMAIN_PURCHASE)) {
                return new JobResult<>(null, error);
            }
            return new JobResult<>(null, new PurchaseError(
                    Error.CODE_UNDERLYING_NETWORK_ERROR, "Underlying network error.", error));
        }

        try {
            final SavedCardsResponse response = jsonConverter.convert(
                    new String(result.getSuccess().getResponseBody(), StandardCharsets.UTF_8),
                    SavedCardsResponse.class);
            // The cards are returned as the parsed response holds them.
            return new JobResult<>(response.getCards(), null);
        } catch (final JSONException e) {
            // A parse failure becomes a JsonError with the exception's message, and that JsonError
            // is in turn wrapped as the cause of an unexpected error.
            return notifyUnexpectedError(new JsonError(e.getMessage()));
        }
    }

    @Nonnull
    private JobResult<List<Card>> notifyUnexpectedError(@Nonnull final Error cause) {
        // This wraps every cause, with no check of its domain, unlike the network branch in
        // execute.
        return new JobResult<>(null, new PurchaseError(PurchaseError.CODE_UNEXPECTED_ERROR, "Unexpected error", cause));
    }
}
