/*
 * Fetches the top-up options and limits for the logged-in user's stored value account and caches
 * the internal form. It checks the SDK purchase mode, the stored value entitlement and the login
 * status, in that order. It then calls the top-up instruments endpoint with a path built from the
 * brand and account ids. The parsed response becomes a TopUpInfoInternal carrying a freshly
 * generated UUID. That object is added to TopUpInfoCache and then converted into the public
 * TopUpInfo that is returned. Every failure is reported as a PurchaseError result.
 */
package com.belsavik.justride.sdk.jobs.storedvalue;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.error.json.JsonError;
import com.belsavik.justride.sdk.error.purchase.PurchaseError;
import com.belsavik.justride.sdk.internal.models.network.HttpResponse;
import com.belsavik.justride.sdk.internal.models.purchase.PaymentOption;
import com.belsavik.justride.sdk.internal.models.storedvalue.Pot;
import com.belsavik.justride.sdk.internal.models.storedvalue.TopUpInfoInternal;
import com.belsavik.justride.sdk.internal.models.storedvalue.TopUpInstrumentsResponse;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.justride.sdk.jobs.config.ApiEntitlements;
import com.belsavik.justride.sdk.jobs.config.PurchaseModes;
import com.belsavik.justride.sdk.jobs.network.forc.FOrcEndpoint;
import com.belsavik.justride.sdk.jobs.network.forc.FOrcHttpJob;
import com.belsavik.justride.sdk.models.account.LoginStatus;
import com.belsavik.justride.sdk.models.common.Money;
import com.belsavik.justride.sdk.models.storedvalue.TopUpInfo;
import com.belsavik.justride.sdk.platform.crypto.PlatformUUIDGenerator;
import com.belsavik.justride.sdk.state.TopUpInfoCache;

import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONException;

public class GetTopUpInfoUseCase {

    private final PurchaseModes purchaseModes;

    private final GetLoginStatusUseCase getLoginStatusUseCase;

    private final JsonConverter jsonConverter;

    private final PlatformUUIDGenerator platformUUIDGenerator;

    /**
     * Written only on the success path, once per successful call.
     */
    private final TopUpInfoCache topUpInfoCache;

    private final FOrcHttpJob forcHttpJob;

    private final ApiEntitlements apiEntitlements;

    private final TopUpInfoFactory topUpInfoFactory;

    /**
     * Inserted between the endpoint path and the account id by getPath.
     */
    private final String brandId;

    /**
     * Package-private, so instances can only be created from within this package.
     */
    GetTopUpInfoUseCase(
            final PurchaseModes purchaseModes,
            final GetLoginStatusUseCase getLoginStatusUseCase,
            final JsonConverter jsonConverter,
            final PlatformUUIDGenerator platformUUIDGenerator,
            final TopUpInfoCache topUpInfoCache,
            final FOrcHttpJob forcHttpJob,
            final ApiEntitlements apiEntitlements,
            final TopUpInfoFactory topUpInfoFactory,
            final String brandId) {
        this.purchaseModes = purchaseModes;
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.jsonConverter = jsonConverter;
        this.platformUUIDGenerator = platformUUIDGenerator;
        this.topUpInfoCache = topUpInfoCache;
        this.forcHttpJob = forcHttpJob;
        this.apiEntitlements = apiEntitlements;
        this.topUpInfoFactory = topUpInfoFactory;
        this.brandId = brandId;
    }

    @Nonnull
    public JobResult<TopUpInfo> getTopUpInfo() {
        if (!purchaseModes.isSDKPurchaseModeAvailable()) {
            return notifyError(PurchaseError.CODE_SDK_PURCHASE_MODE_NOT_FOUND);
        }

        if (!apiEntitlements.hasStoredValueAccount()) {
            return notifyError(PurchaseError.CODE_STORED_VALUE_ENTITLEMENT_REQUIRED);
        }

        final FOrcEndpoint endpoint = FOrcEndpoint.TOP_UP_INSTRUMENTS;
        final JobResult<LoginStatus> loginStatusJobResult = getLoginStatusUseCase.execute();
        if (loginStatusJobResult.hasFailed()) {
            // A failure to read the login status is reported as an unexpected error, not as the
            // not-logged-in code.
            return notifyUnexpectedError(loginStatusJobResult.getFailure());
        }
        final LoginStatus loginStatus = loginStatusJobResult.getSuccess();
        if (!loginStatus.isLoggedIn()) {
            return notifyError(PurchaseError.CODE_TOP_UP_USER_NOT_LOGGED_IN);
        }
        final String accountId = loginStatus.getUserAccount().getAccountId();

        // The HTTP method comes from the endpoint constant, and the path is assembled per account.
        final JobResult<HttpResponse> jobResult = forcHttpJob.makeRequest(
                endpoint.getHttpMethod(),
                getPath(endpoint, accountId));
        if (jobResult.hasFailed()) {
            // Any request failure becomes an underlying network error, whatever its domain.
            return notifyHttpError(jobResult.getFailure());
        }

        final HttpResponse httpResponse = jobResult.getSuccess();
        final String topUpInstrumentsResponseString =
                new String(httpResponse.getResponseBody(), StandardCharsets.UTF_8);
        TopUpInstrumentsResponse topUpInstrumentsResponse;
        try {
            topUpInstrumentsResponse = jsonConverter.convert(
                    topUpInstrumentsResponseString, TopUpInstrumentsResponse.class);
        } catch (JSONException e) {
            // Only JSONException is caught; its message is carried in a JsonError wrapped as an
            // unexpected error.
            return notifyUnexpectedError(new JsonError(e.getMessage()));
        }

        final List<PaymentOption> paymentOptionList = topUpInstrumentsResponse.getItems();
        // Only the primary pot is used. Its amount is the current balance, and its top-up
        // restrictions give the min and max, all priced in the pot's currency. For example, amount
        // 1200, min 500 and max 5000 give three Money values with the same currency code.
        final Pot primary = topUpInstrumentsResponse.getTopUpInfo().getPots().getPrimary();
        // The UUID is generated anew on every call, so each fetch yields an identifier of its own
        // even when the responses are identical.
        final TopUpInfoInternal topUpInfo = new TopUpInfoInternal(
                paymentOptionList,
                new Money(primary.getAmount(), primary.getCurrencyCode()),
                new Money(primary.getTopUpRestrictions().getMin(), primary.getCurrencyCode()),
                new Money(primary.getTopUpRestrictions().getMax(), primary.getCurrencyCode()),
                platformUUIDGenerator.generateUUID(),
                topUpInstrumentsResponse.getTopUpInfo().getLedgerPosition());
        // The cache is updated before conversion, so the internal form, including the payment
        // options, is kept even though callers only see the converted TopUpInfo.
        topUpInfoCache.addTopUpInfoInternal(topUpInfo);
        final TopUpInfo convertedTopUpInfo = topUpInfoFactory.convert(topUpInfo);
        return new JobResult<>(convertedTopUpInfo, null);
    }

    @Nonnull
    private String getPath(
            @Nonnull final FOrcEndpoint endpoint, @Nonnull final String accountId) {
        // With an endpoint path P, brand b1 and account a7, the result is P/b1/a7. Neither id is
        // encoded.
        return endpoint.getPath() + "/" + brandId + "/" + accountId;
    }

    @Nonnull
    private JobResult<TopUpInfo> notifyError(@Nonnull final Integer code) {
        final PurchaseError error = new PurchaseError(
                code,
                "See the 'Handling Errors from the SDK' page "
                        + "(https://docs.example/wiki/spaces/SDK/pages/57455398) "
                        + "for information about this error.");
        return new JobResult<>(null, error);
    }

    @Nonnull
    private JobResult<TopUpInfo> notifyHttpError(@Nonnull final com.belsavik.justride.sdk.error.Error error) {
        final PurchaseError err = new PurchaseError(
                PurchaseError.CODE_UNDERLYING_NETWORK_ERROR,
                "Underlying network error.",
                error);
        return new JobResult<>(null, err);
    }

    @Nonnull
    private JobResult<TopUpInfo> notifyUnexpectedError(
            @Nonnull final com.belsavik.justride.sdk.error.Error innerError) {
        final PurchaseError error = new PurchaseError(
                PurchaseError.CODE_UNEXPECTED_ERROR, "Unexpected error", innerError);
        return new JobResult<>(null, error);
    }

}
