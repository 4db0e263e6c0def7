/*
 * Fetches one page of the logged-in user's account history from the data store and returns it as a
 * JSON string. It validates the page size, asks GetLoginStatusUseCase who is logged in, builds the
 * account's history path and query parameters, calls DataStoreHttpJob, then reshapes the body with
 * AccountHistoryTransformer. Each failure comes back as an AccountError. Bad input and logged-out
 * users get their own codes, transport failures get the network code, and login lookup or JSON
 * failures get the unexpected-error code. The underlying error is kept whenever there is one.
 */
package com.belsavik.justride.sdk.jobs.account.get;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.account.AccountError;
import com.belsavik.justride.sdk.error.json.JsonError;
import com.belsavik.justride.sdk.internal.models.network.HttpResponse;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.network.datastore.DataStoreHttpJob;
import com.belsavik.justride.sdk.models.account.LoginStatus;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAccountHistoryUseCase {
    /**
     * Inclusive upper bound: a page size of 1000 is accepted and 1001 is rejected.
     */
    static final int MAXIMUM_PAGE_SIZE = 1000;

    @Nonnull private final GetLoginStatusUseCase getLoginStatusUseCase;
    @Nonnull private final DataStoreHttpJob dataStoreHttpJob;
    @Nonnull private final AccountHistoryTransformer accountHistoryTransformer;

    public GetAccountHistoryUseCase(
            @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
            @Nonnull final DataStoreHttpJob dataStoreHttpJob,
            @Nonnull final AccountHistoryTransformer accountHistoryTransformer
    ) {
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.dataStoreHttpJob = dataStoreHttpJob;
        this.accountHistoryTransformer = accountHistoryTransformer;
    }

    @Nonnull
    public JobResult<String> getAccountHistory(
            final long pageSize,
            @Nullable final String nextPageId,
            @Nullable final Date startTime,
            @Nullable final Date endTime
    ) {
        // Size checks run before the login lookup and the request, so a size such as 0 or -5 fails
        // without touching storage or the network.
        if (pageSize <= 0L) {
            return notifyError(
                    AccountError.CODE_PAGE_SIZE_MUST_BE_POSITIVE,
                    "The page size supplied must be positive."
            );
        }

        if (pageSize > MAXIMUM_PAGE_SIZE) {
            return notifyError(
                    AccountError.CODE_PAGE_SIZE_EXCEEDS_MAXIMUM,
                    String.format("The page size supplied must be less than or equal to %d.", MAXIMUM_PAGE_SIZE)
            );
        }

        final JobResult<LoginStatus> loginStatusJobResult = getLoginStatusUseCase.execute();
        if (loginStatusJobResult.hasFailed()) {
            return notifyUnexpectedError(loginStatusJobResult.getFailure());
        }
        final LoginStatus loginStatus = loginStatusJobResult.getSuccess();
        // A logged-out status is a normal result of the login check rather than a failure, so it
        // gets its own not-logged-in code instead of the unexpected one.
        if (!loginStatus.isLoggedIn()) {
            return notifyError(
                    AccountError.CODE_NOT_LOGGED_IN,
                    "There is no user logged in."
            );
        }

        // For example, account id abc gives the path /account/abc/history.
        final String endpointPath =
                "/account/"
                        + loginStatus.getUserAccount().getAccountId()
                        + "/history";

        // The size is always sent, and the other parameters only when non-null. Times are sent as
        // epoch milliseconds from Date.getTime, so a Date at 1000 ms is sent as "1000".
        Map<String, String> queryParameters = new HashMap<>();
        queryParameters.put("size", String.valueOf(pageSize));
        if (nextPageId != null) {
            queryParameters.put("nextPageId", nextPageId);
        }
        if (startTime != null) {
            queryParameters.put("startTime", String.valueOf(startTime.getTime()));
        }
        if (endTime != null) {
            queryParameters.put("endTime", String.valueOf(endTime.getTime()));
        }

        final JobResult<HttpResponse> httpJobResult = dataStoreHttpJob.makeRequest(
                endpointPath,
                queryParameters
        );
        if (httpJobResult.hasFailed()) {
            return notifyHttpError(httpJobResult.getFailure());
        }

        // The body bytes are decoded as UTF-8 before parsing.
        final byte[] body = httpJobResult.getSuccess().getResponseBody();
        final String bodyString = new String(body, StandardCharsets.UTF_8);

        // JSONException here can come from an unparsable body or from the transformer rejecting a
        // hit. Both become an unexpected error wrapping a JsonError with the exception message.
        try {
            JSONObject jsonObject = new JSONObject(bodyString);
            return new JobResult<>(
                    accountHistoryTransformer.transform(jsonObject).toString(),
                    null
            );
        } catch (JSONException e) {
            return notifyUnexpectedError(new JsonError(e.getMessage()));
        }
    }

    /**
     * Used for input and login errors, which have no underlying cause.
     */
    @Nonnull
    private JobResult<String> notifyError(@Nonnull final Integer code, @Nonnull final String summary) {
        return notifyError(code, summary, null);
    }

    @Nonnull
    private JobResult<String> notifyHttpError(@Nonnull final Error underlyingError) {
        return notifyError(
                AccountError.CODE_UNDERLYING_NETWORK_ERROR,
                "See the 'Handling Errors from the SDK' page " +
                        "(https://sdk-docs.example/wiki/spaces/SDK/pages/57455398) " +
                        "for information about this error.",
                underlyingError

        );
    }

    @Nonnull
    private JobResult<String> notifyUnexpectedError(@Nonnull final Error underlyingError) {
        return notifyError(
                AccountError.CODE_UNEXPECTED_ERROR,
                "See the 'Handling Errors from the SDK' page " +
                        "(https://sdk-docs.example/wiki/spaces/SDK/pages/57455398) " +
                        "for information about this error.",
                underlyingError

        );
    }

    @Nonnull
    private JobResult<String> notifyError(
            @Nonnull final Integer code,
            @Nonnull final String summary,
            @Nullable final Error underlyingError
    ) {
        return new JobResult<>(
                null,
                new AccountError(
                        code,
                        summary,
                        underlyingError
                )
        );
    }
}
