/*
 * Builds and sends a GET request for the brand's home message and returns the raw response body as
 * a string. getMainMessage works in a fixed order: the wallet id lookup, then the login status
 * lookup, then the HTTP job. It stops at the first failure. Failures from the two lookups become
 * the unexpected-error code. HTTP failures go through notifyHttpError, which tells a not-found
 * answer apart from any other network failure. Each result built here is a JobResult that holds
 * either the message or the error, with the other left null.
 */
package com.belsavik.justride.sdk.jobs.inappmessaging;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.inappmessaging.InAppMessagingError;
import com.belsavik.justride.sdk.error.network.HttpError;
import com.belsavik.justride.sdk.internal.models.network.HttpMethod;
import com.belsavik.justride.sdk.internal.models.network.HttpResponse;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.justride.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.justride.sdk.jobs.network.PlainHttpJob;
import com.belsavik.justride.sdk.jobs.wallet.get.GetWalletIdUseCase;
import com.belsavik.justride.sdk.models.account.LoginStatus;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Fetches the main in-app message of the brand from the server, passing the
 * account id when the user is logged in.
 */
public class GetMainMessageUseCase {

    /**
     * A new HTTP job is made on each call. The host name and brand id are fixed for the instance
     * and form the request path.
     */
    @Nonnull private final PlainHttpJob.Factory plainHttpJobFactory;
    @Nonnull private final GetWalletIdUseCase getWalletIdUseCase;
    @Nonnull private final GetLoginStatusUseCase getLoginStatusUseCase;
    @Nonnull private final CommonHeadersProvider commonHeadersProvider;
    @Nonnull private final String hostname;
    @Nonnull private final String brandId;

    public GetMainMessageUseCase(
        @Nonnull PlainHttpJob.Factory plainHttpJobFactory,
        @Nonnull GetWalletIdUseCase getWalletIdUseCase,
        @Nonnull GetLoginStatusUseCase getLoginStatusUseCase,
        @Nonnull CommonHeadersProvider commonHeadersProvider,
        @Nonnull String hostname,
        @Nonnull String brandId
    ) {
        this.plainHttpJobFactory = plainHttpJobFactory;
        this.getWalletIdUseCase = getWalletIdUseCase;
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.commonHeadersProvider = commonHeadersProvider;
        this.hostname = hostname;
        this.brandId = brandId;
    }

    /**
     * Both lookups must succeed before the URL can be built, because the wallet id fills appId and
     * the login status decides accountId. Example: wallet id "w1" with logged-in account "a9"
     * gives "?appId=w1&accountId=a9"; when logged out it gives "?appId=w1".
     */
    @Nonnull
    public JobResult<String> getMainMessage() {
        // Get the wallet id, sent as appId
        final JobResult<String> getWalletIdResult = getWalletIdUseCase.execute();
        if (getWalletIdResult.hasFailed()) {
            return notifyUnexpectedError(getWalletIdResult.getFailure());
        }

        // Get login status for the accountId
        final JobResult<LoginStatus> getLoginStatusResult = getLoginStatusUseCase.execute();
        if (getLoginStatusResult.hasFailed()) {
            return notifyUnexpectedError(getLoginStatusResult.getFailure());
        }

        // Get query params
        final LoginStatus loginStatus = getLoginStatusResult.getSuccess();
        // getUserAccount is read only when isLoggedIn is true. Otherwise the accountId parameter
        // is left out entirely rather than sent empty.
        final String accountIdQueryParam = loginStatus.isLoggedIn()
            ? "&accountId=" + loginStatus.getUserAccount().getAccountId()
            : "";
        final String queryParams = "?appId=" + getWalletIdResult.getSuccess()
            + accountIdQueryParam;

        final Map<String, String> headers = commonHeadersProvider.provide();
        // The query parameters are already part of the URL, so the parameters map passed here is
        // empty, and the GET sends an empty body.
        final PlainHttpJob getMainMessageJob = plainHttpJobFactory.create(
            "https://" + hostname + "/edge/messaging/api/v1/" + brandId
                + "/home" + queryParams,
            HttpMethod.GET,
            headers,
            Collections.<String, String>emptyMap(),
            new byte[0]
        );

        final JobResult<HttpResponse> getMainMessageResult = getMainMessageJob.execute();
        if (getMainMessageResult.hasFailed()) {
            return notifyHttpError(getMainMessageResult.getFailure());
        }

        final byte[] responseBytes = getMainMessageResult.getSuccess().getResponseBody();
        // The body is decoded as UTF-8 and passed on unparsed, so the caller receives the server's
        // text as is.
        final String jsonMessage = new String(responseBytes, StandardCharsets.UTF_8);

        return new JobResult<>(jsonMessage, null);
    }

    @Nonnull
    private JobResult<String> notifyUnexpectedError(@Nonnull final Error cause) {
        InAppMessagingError error = new InAppMessagingError(
            InAppMessagingError.CODE_UNEXPECTED_ERROR,
            "See the 'Handling Errors from the SDK' page (https://docs.example/wiki/spaces/SDK/pages/57455398) for information about this error.",
            cause
        );
        return new JobResult<>(null, error);
    }

    @Nonnull
    private JobResult<String> notifyHttpError(@Nonnull final Error cause) {
        InAppMessagingError error;
        // Only an HTTP-domain not-found maps to message-not-found. Any other domain or code,
        // including every other HTTP status, becomes the underlying-network-error code.
        if (cause.getDomain().equals("network.http")
            && cause.getCode().equals(HttpError.CODE_NOT_FOUND)) {
            error = new InAppMessagingError(
                InAppMessagingError.CODE_MESSAGE_NOT_FOUND,
                "See the 'Handling Errors from the SDK' page (https://docs.example/wiki/spaces/SDK/pages/57455398) for information about this error.",
                cause
            );
        } else {
            error = new InAppMessagingError(
                InAppMessagingError.CODE_UNDERLYING_NETWORK_ERROR,
                "See the 'Handling Errors from the SDK' page (https://docs.example/wiki/spaces/SDK/pages/57455398) for information about this error.",
                cause
            );
        }
        return new JobResult<>(null, error);
    }
}
