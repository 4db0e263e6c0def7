/*
 * Requests tokens from the tokens broker for one of three service names. Each public getter passes
 * its name to getTokenForService, which builds a request through the factory, gets an HTTP job
 * from TokensClient, executes it and returns the token from the response body. A network failure
 * and a response without a body become TokenErrors with different codes. Only the network case
 * keeps the underlying error as its cause.
 */
package com.belsavik.justride.sdk.jobs.token;

import com.belsavik.justride.sdk.api.broker.token.TokensClient;
import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.token.TokenError;
import com.belsavik.justride.sdk.internal.models.token.TokensRequest;
import com.belsavik.justride.sdk.internal.models.token.TokensResponse;
import com.belsavik.justride.sdk.jobs.Job;
import com.belsavik.justride.sdk.jobs.JobResult;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Fetches a token for a named service from the tokens broker.
 */
public class GetTokenJob {

    private final static String DATA_SERVICE_NAME = "data";
    /**
     * Unlike the other two names, this one is package-visible, so other classes in this package
     * can refer to it.
     */
    static final String MPG_SERVICE_NAME = "mpg";
    private final static String ETA_SERVICE_NAME = "eta";

    @Nonnull
    private final TokensRequest.Factory tokensRequestFactory;
    @Nonnull
    private final TokensClient tokensClient;

    GetTokenJob(
        @Nonnull final TokensRequest.Factory tokensRequestFactory,
        @Nonnull final TokensClient tokensClient) {
        this.tokensRequestFactory = tokensRequestFactory;
        this.tokensClient = tokensClient;
    }

    @Nonnull
    public JobResult<String> getDataToken() {
        return getTokenForService(DATA_SERVICE_NAME);
    }

    @Nonnull
    public JobResult<String> getMPGToken() {
        return getTokenForService(MPG_SERVICE_NAME);
    }

    @Nonnull
    public JobResult<String> getETAToken() {
        return getTokenForService(ETA_SERVICE_NAME);
    }

    @Nonnull
    private JobResult<String> getTokenForService(@Nonnull final String serviceName) {
        final TokensRequest tokensRequest = tokensRequestFactory.create(serviceName);
        // Nothing is cached: each call builds a new request and executes a new job against the
        // broker.
        final Job<TokensResponse> tokensJob = tokensClient.getHttpJob(tokensRequest);

        final JobResult<TokensResponse> tokensJobResult = tokensJob.execute();
        if (tokensJobResult.hasFailed()) {
            // The client's failure is kept as the cause under the network error code, so callers
            // can tell it apart from a malformed response.
            return notifyError(
                TokenError.CODE_UNDERLYING_NETWORK_ERROR,
                "Underlying network error.",
                tokensJobResult.getFailure());
        }

        final TokensResponse tokensResponse = tokensJobResult.getSuccess();
        // The body is checked before getToken is called on it, which keeps a response with no body
        // from throwing a NullPointerException.
        if (tokensResponse.getBody() == null) {
            return notifyError(TokenError.CODE_TOKEN_RESPONSE_JSON_HAS_MISSING_BODY_FIELD, "Token response json has missing body field");
        }

        return new JobResult<>(tokensResponse.getBody().getToken(), null);
    }

    @Nonnull
    private JobResult<String> notifyError(
        @Nonnull final Integer errorCode,
        @Nonnull final String message) {
        // Used where there is no underlying error, such as a missing body; it passes a null cause
        // to the three-argument form.
        return notifyError(errorCode, message, null);
    }

    @Nonnull
    private JobResult<String> notifyError(
        @Nonnull final Integer errorCode,
        @Nonnull final String message,
        @Nullable final Error cause) {
        final Error error = new TokenError(errorCode, message, cause);
        return new JobResult<>(null, error);
    }
}
