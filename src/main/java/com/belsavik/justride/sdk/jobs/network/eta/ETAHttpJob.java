/*
 * Runs authenticated requests against the ETA rider endpoints for one brand and returns the raw
 * HTTP response. An ETAEndpoint supplies the path, identifier type and HTTP method; ETAUrlBuilder
 * turns these, the identifier and an already-formatted query string into the URL. The request then
 * carries an ETA token from ETAAuthenticationTokenRepository as a bearer header on top of the
 * common headers. Failures are wrapped in ETAHttpError, with a token failure as
 * CODE_UNEXPECTED_ERROR and a transport failure as CODE_UNDERLYING_NETWORK_ERROR.
 */
package com.belsavik.justride.sdk.jobs.network.eta;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.network.ETAHttpError;
import com.belsavik.justride.sdk.internal.models.network.HttpResponse;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.justride.sdk.jobs.network.NetworkConstants;
import com.belsavik.justride.sdk.jobs.network.PlainHttpJob;
import com.belsavik.justride.sdk.jobs.token.ETAAuthenticationTokenRepository;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import javax.annotation.Nonnull;

public class ETAHttpJob {

    @Nonnull
    private final ETAAuthenticationTokenRepository etaAuthenticationTokenRepository;

    @Nonnull
    private final CommonHeadersProvider commonHeadersProvider;

    @Nonnull
    private final PlainHttpJob.Factory plainHttpJobFactory;

    @Nonnull
    private final String host;

    @Nonnull
    private final String brandId;

    /**
     * Package-private; ETAHttpJobsModule builds it from the SDK configuration's hostname and brand
     * id.
     */
    ETAHttpJob(
        @Nonnull final ETAAuthenticationTokenRepository etaAuthenticationTokenRepository,
        @Nonnull final CommonHeadersProvider commonHeadersProvider,
        @Nonnull final PlainHttpJob.Factory plainHttpJobFactory,
        @Nonnull final String host,
        @Nonnull final String brandId
    ) {
        this.etaAuthenticationTokenRepository = etaAuthenticationTokenRepository;
        this.commonHeadersProvider = commonHeadersProvider;
        this.plainHttpJobFactory = plainHttpJobFactory;
        this.host = host;
        this.brandId = brandId;
    }

    /**
     * The URL is built before the token is fetched, so a RuntimeException from
     * ETAUrlBuilder.build() is thrown before any token lookup or network call. queryParameters is
     * a raw string rather than a map; build() adds a leading "?" when it is missing.
     */
    @Nonnull
    public JobResult<HttpResponse> makeRequest(
        @Nonnull final ETAEndpoint etaEndpoint,
        @Nonnull final String identifier,
        @Nonnull final String requestBody,
        @Nonnull final String queryParameters
    ) {
        // Form the url
        final String url = new ETAUrlBuilder()
            .setHostname(host)
            .setBrandId(brandId)
            .setIdentifier(identifier)
            .setIdentifierType(etaEndpoint.getIdentifierType())
            .setPath(etaEndpoint.getPath())
            .setQueryParameters(queryParameters)
            .build();

        // get the ETA specific auth token
        final JobResult<String> etaTokenResult = etaAuthenticationTokenRepository.getToken();
        // A token failure is reported as unexpected rather than as a network error, and no request
        // is sent.
        if (etaTokenResult.hasFailed()) {
            return notifyUnexpectedError(etaTokenResult.getFailure());
        }

        // set the authorization header to the ETA specific auth token
        final String authHeader = "Bearer " + etaTokenResult.getSuccess();
        final Map<String, String> headers = commonHeadersProvider.provide();
        // put replaces any Authorization header the common provider already set.
        headers.put(NetworkConstants.AUTHORIZATION_HEADER_NAME, authHeader);

        // execute the request with the endpoint's HTTP method
        // Query parameters are already part of the url.
        final JobResult<HttpResponse> httpResponseResult = plainHttpJobFactory.create(
            url,
            etaEndpoint.getHttpMethod(),
            headers,
            Collections.emptyMap(),
            requestBody.getBytes(StandardCharsets.UTF_8)
        ).execute();

        // The transport failure is kept as the cause inside the ETA-specific network error.
        if (httpResponseResult.hasFailed()) {
            return notifyHttpError(httpResponseResult.getFailure());
        }

        // The response is placed in a new JobResult with a null failure instead of returning the
        // factory's result object.
        return new JobResult<>(httpResponseResult.getSuccess(), null);
    }

    /**
     * Passes an empty query string, not null; build() sees a non-null value without "?", so the
     * URL ends in a bare "?", for example .../identifier/path?.
     */
    @Nonnull
    public JobResult<HttpResponse> makeRequest(
        @Nonnull final ETAEndpoint etaEndpoint,
        @Nonnull final String identifier,
        @Nonnull final String requestBody
    ) {
        return makeRequest(etaEndpoint, identifier, requestBody, "");
    }

    /**
     * Used only for token failures; the message is fixed and the underlying error is kept as the
     * cause.
     */
    @Nonnull
    private JobResult<HttpResponse> notifyUnexpectedError(final Error error) {
        final Error etaHttpError = new ETAHttpError(
            ETAHttpError.CODE_UNEXPECTED_ERROR,
            "Unexpected error",
            error
        );

        return new JobResult<>(null, etaHttpError);
    }

    /**
     * Used only when the HTTP job itself fails; the cause carries the transport error.
     */
    @Nonnull
    private JobResult<HttpResponse> notifyHttpError(final Error error) {
        final Error etaHttpError = new ETAHttpError(
            ETAHttpError.CODE_UNDERLYING_NETWORK_ERROR,
            "Underlying network error.",
            error
        );

        return new JobResult<>(null, etaHttpError);
    }
}
