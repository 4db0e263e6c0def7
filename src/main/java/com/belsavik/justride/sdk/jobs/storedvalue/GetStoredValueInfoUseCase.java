/*
 * Reads the stored value balance of the logged-in user. It checks the stored value entitlement,
 * then the login status. It then fetches the balance through ETAHttpJob with the account id,
 * decodes the body as UTF-8 JSON and turns the primary pot into a StoredValueInfo. Entitlement and
 * login problems get their own StoredValueError codes. A failed balance request gets the network
 * code, while a failed login lookup or a parse failure gets the unexpected code. Nothing is stored
 * between calls.
 */
package com.belsavik.justride.sdk.jobs.storedvalue;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.error.json.JsonError;
import com.belsavik.justride.sdk.error.storedvalue.StoredValueError;
import com.belsavik.justride.sdk.internal.models.network.HttpResponse;
import com.belsavik.justride.sdk.internal.models.storedvalue.Pot;
import com.belsavik.justride.sdk.internal.models.storedvalue.StoredValueBalanceResponse;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.justride.sdk.jobs.config.ApiEntitlements;
import com.belsavik.justride.sdk.jobs.network.eta.ETAEndpoint;
import com.belsavik.justride.sdk.jobs.network.eta.ETAHttpJob;
import com.belsavik.justride.sdk.models.account.LoginStatus;
import com.belsavik.justride.sdk.models.common.Money;
import com.belsavik.justride.sdk.models.storedvalue.StoredValueInfo;

import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;

public class GetStoredValueInfoUseCase {

    @Nonnull
    private final GetLoginStatusUseCase getLoginStatusUseCase;
    @Nonnull
    private final ETAHttpJob etaHttpJob;
    @Nonnull
    private final JsonConverter jsonConverter;
    @Nonnull
    private final ApiEntitlements apiEntitlements;

    public GetStoredValueInfoUseCase(
            @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
            @Nonnull final ETAHttpJob etaHttpJob,
            @Nonnull final JsonConverter jsonConverter,
            @Nonnull final ApiEntitlements apiEntitlements) {
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.etaHttpJob = etaHttpJob;
        this.jsonConverter = jsonConverter;
        this.apiEntitlements = apiEntitlements;
    }

    @Nonnull
    public JobResult<StoredValueInfo> getStoredValueInfo() {
        if (!apiEntitlements.hasStoredValueAccount()) {
            return notifyError(StoredValueError.CODE_STORED_VALUE_ENTITLEMENT_REQUIRED,
                    "See the 'Handling Errors from the SDK' page "
                            + "(https://docs.example/wiki/spaces/SDK/pages/57455398) "
                            + "for information about this error.");
        }

        final JobResult<LoginStatus> jobResult = getLoginStatusUseCase.execute();
        // A failure to read the login status is not treated as logged out; it is wrapped as an
        // unexpected error instead.
        if (jobResult.hasFailed()) {
            return notifyUnexpectedError(jobResult.getFailure());
        }

        final LoginStatus loginStatus = jobResult.getSuccess();
        if (!loginStatus.isLoggedIn()) {
            return notifyError(StoredValueError.CODE_NO_USER_LOGGED_IN,
                    "See the 'Handling Errors from the SDK' page "
                            + "(https://docs.example/wiki/spaces/SDK/pages/57455398) "
                            + "for information about this error.");
        }

        final String accountId = loginStatus.getUserAccount().getAccountId();
        // The balance request is keyed only by the logged-in account id, and the third argument is
        // passed as an empty string.
        final JobResult<HttpResponse> getBalanceJobResult =
                etaHttpJob.makeRequest(ETAEndpoint.GET_BALANCE, accountId, "");
        if (getBalanceJobResult.hasFailed()) {
            return notifyHttpError(getBalanceJobResult.getFailure());
        }

        final HttpResponse httpResponse = getBalanceJobResult.getSuccess();
        // The raw body bytes are decoded as UTF-8 before JSON parsing.
        final String balanceResponseString =
                new String(httpResponse.getResponseBody(), StandardCharsets.UTF_8);
        StoredValueBalanceResponse storedValueBalanceResponse;
        try {
            storedValueBalanceResponse = jsonConverter.convert(balanceResponseString,
                    StoredValueBalanceResponse.class);
        } catch (JSONException e) {
            return notifyUnexpectedError(new JsonError(e.getMessage()));
        }

        // Only the primary pot is read, so any other pots in the response are ignored. The balance
        // keeps the pot's own currency code.
        final Pot storedValue = storedValueBalanceResponse.getPots().getPrimary();
        final Money balance = new Money(storedValue.getAmount(), storedValue.getCurrencyCode());
        final StoredValueInfo storedValueInfo =
                new StoredValueInfo(balance, storedValueBalanceResponse.getHealthStatus());
        return new JobResult<>(storedValueInfo, null);
    }

    @Nonnull
    private JobResult<StoredValueInfo> notifyHttpError(@Nonnull final com.belsavik.justride.sdk.error.Error error) {
        final StoredValueError errorToNotify =
                new StoredValueError(
                        StoredValueError.CODE_UNDERLYING_NETWORK_ERROR,
                        "Underlying network error.",
                        error);
        return new JobResult<>(null, errorToNotify);
    }

    @Nonnull
    private JobResult<StoredValueInfo> notifyUnexpectedError(
            @Nonnull final com.belsavik.justride.sdk.error.Error innerError) {
        final StoredValueError error =
                new StoredValueError(
                        StoredValueError.CODE_UNEXPECTED_ERROR, "Unexpected error", innerError);
        return new JobResult<>(null, error);
    }

    @Nonnull
    private JobResult<StoredValueInfo> notifyError(
            @Nonnull final Integer errorCode, @Nullable final String message) {
        final StoredValueError error = new StoredValueError(errorCode, message);
        return new JobResult<>(null, error);
    }

}
