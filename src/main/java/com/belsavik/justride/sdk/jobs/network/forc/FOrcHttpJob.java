/*
 * Sends authenticated requests to the FOrc host with device details attached, and returns the raw
 * HTTP response. The public overloads fill in defaults for query parameters, body and email, then
 * all delegate to the package-private five-argument makeRequest. That method gets an MPG token
 * from GetTokenJob and the local environment info, adds the bearer, device, platform, app version
 * and optional email headers to the common headers, and runs a PlainHttpJob. Token and environment
 * failures become PurchaseError; a failed request passes its own error through unchanged.
 */
package com.belsavik.justride.sdk.jobs.network.forc;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.purchase.PurchaseError;
import com.belsavik.justride.sdk.helpers.StringUtils;
import com.belsavik.justride.sdk.internal.models.network.HttpMethod;
import com.belsavik.justride.sdk.internal.models.network.HttpResponse;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.info.get.GetLocalEnvironmentInfoUseCase;
import com.belsavik.justride.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.justride.sdk.jobs.network.NetworkConstants;
import com.belsavik.justride.sdk.jobs.network.PlainHttpJob;
import com.belsavik.justride.sdk.jobs.token.GetTokenJob;
import com.belsavik.justride.sdk.models.info.LocalEnvironmentInfo;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class FOrcHttpJob {

    @Nonnull
    private final CommonHeadersProvider commonHeadersProvider;

    @Nonnull
    private final PlainHttpJob.Factory plainHttpJobFactory;

    @Nonnull
    private final GetTokenJob getTokenJob;

    @Nonnull
    private final GetLocalEnvironmentInfoUseCase getLocalEnvironmentInfoUseCase;

    @Nonnull
    private final String host;

    /**
     * Package-private constructor; host is the only part of the URL before the API path.
     */
    FOrcHttpJob(
        @Nonnull final CommonHeadersProvider commonHeadersProvider,
        @Nonnull final PlainHttpJob.Factory plainHttpJobFactory,
        @Nonnull final GetTokenJob getTokenJob,
        @Nonnull final GetLocalEnvironmentInfoUseCase getLocalEnvironmentInfoUseCase,
        @Nonnull final String host
    ) {
        this.commonHeadersProvider = commonHeadersProvider;
        this.plainHttpJobFactory = plainHttpJobFactory;
        this.getTokenJob = getTokenJob;
        this.getLocalEnvironmentInfoUseCase = getLocalEnvironmentInfoUseCase;
        this.host = host;
    }

    /**
     * Sends no query parameters, no body and no email header, so the request body is empty.
     */
    @Nonnull
    public JobResult<HttpResponse> makeRequest(@Nonnull final HttpMethod httpMethod, @Nonnull final String path) {
        return makeRequest(httpMethod, path, Collections.emptyMap(), null, null);
    }

    @Nonnull
    public JobResult<HttpResponse> makeRequest(
        @Nonnull final HttpMethod httpMethod,
        @Nonnull final String path,
        @Nonnull final Map<String, String> queryParameters
    ) {
        return makeRequest(httpMethod, path, queryParameters, null, null);
    }

    /**
     * The String third argument chooses this overload over the Map one; the body is sent without
     * an email header.
     */
    @Nonnull
    public JobResult<HttpResponse> makeRequest(
        @Nonnull final HttpMethod httpMethod,
        @Nonnull final String path,
        @Nonnull final String body
    ) {
        return makeRequest(httpMethod, path, Collections.emptyMap(), body, null);
    }

    /**
     * The only public overload that sets the JR-Email header.
     */
    @Nonnull
    public JobResult<HttpResponse> makeRequest(
        @Nonnull final HttpMethod httpMethod,
        @Nonnull final String path,
        @Nonnull final String body,
        @Nonnull final String email
    ) {
        return makeRequest(httpMethod, path, Collections.emptyMap(), body, email);
    }

    /**
     * The MPG token is fetched before the environment info, so if the token fails,
     * getLocalEnvironmentInfoUseCase is never called. A null body is sent as zero bytes, and a
     * null or empty email adds no header.
     */
    @Nonnull
    JobResult<HttpResponse> makeRequest(
        @Nonnull final HttpMethod httpMethod,
        @Nonnull final String apiPath,
        @Nonnull final Map<String, String> queryParameters,
        @Nullable final String body,
        @Nullable final String email
    ) {

        // mpgservices token
        final JobResult<String> mpgServicesToken = getTokenJob.getMPGToken();
        // The token error is kept as the cause under CODE_COULD_NOT_GET_TOKEN, and no headers or
        // request are built.
        if (mpgServicesToken.hasFailed()) {
            final Error error = mpgServicesToken.getFailure();
            final Error couldNotGetToken = new PurchaseError(
                PurchaseError.CODE_COULD_NOT_GET_TOKEN,
                "Could not get token",
                error);
            return new JobResult<>(null, couldNotGetToken);
        }

        // add the auth header and the other jr headers
        final String authHeader = "Bearer " + mpgServicesToken.getSuccess();
        final Map<String, String> headers = commonHeadersProvider.provide();
        // put replaces any Authorization value the common provider set; the map returned by
        // provide() must support put.
        headers.put(NetworkConstants.AUTHORIZATION_HEADER_NAME, authHeader);

        // local environment info
        final JobResult<LocalEnvironmentInfo> localEnvironmentInfoResult = getLocalEnvironmentInfoUseCase.execute();
        // Fails with CODE_COULD_NOT_GET_LOCAL_ENVIRONMENT_INFO and keeps the underlying error as
        // the cause; no request is sent.
        if (localEnvironmentInfoResult.hasFailed()) {
            final Error error = localEnvironmentInfoResult.getFailure();
            final Error couldNotGetLocalEnvironmentInfo = new PurchaseError(
                PurchaseError.CODE_COULD_NOT_GET_LOCAL_ENVIRONMENT_INFO,
                "You need an account to top up.",
                error);
            return new JobResult<>(null, couldNotGetLocalEnvironmentInfo);
        }

        final LocalEnvironmentInfo localEnvironmentInfo = localEnvironmentInfoResult.getSuccess();
        // These device headers are added after the common ones, so they replace any headers of the
        // same name.
        headers.put(NetworkConstants.DEVICE_ID_HEADER, localEnvironmentInfo.getDeviceId());
        headers.put(NetworkConstants.DEVICE_MODEL_HEADER, localEnvironmentInfo.getDeviceModel());
        headers.put(NetworkConstants.PLATFORM_NAME_HEADER, localEnvironmentInfo.getPlatformName());
        headers.put("JR-AppVersion", localEnvironmentInfo.getAppVersion());

        // The header is added only when StringUtils.isNotEmpty accepts the email, so the overloads
        // that pass null add no header.
        if (StringUtils.isNotEmpty(email)) {
            headers.put("JR-Email", email);
        }

        // make the request
        final JobResult<HttpResponse> httpResponseResult =
            plainHttpJobFactory.create(createURL(apiPath), httpMethod, headers, queryParameters, convertBodyToBytes(body))
                .execute();

        // On success the factory's result is returned directly.
        if (!httpResponseResult.hasFailed()) {
            return httpResponseResult;
        }

        // A request failure keeps its original error; it is copied into a new JobResult and is not
        // turned into a PurchaseError.
        return new JobResult<>(null, httpResponseResult.getFailure());
    }

    @Nonnull
    private String createURL(@Nonnull final String path) {
        final StringBuilder url = new StringBuilder("https://" + host);
        if (!path.startsWith("/")) {
            url.append("/");
        }
        url.append(path);

        return url.toString();
    }

    /**
     * A null body becomes an empty byte array, so the HTTP job always gets a non-null body.
     */
    @Nonnull
    private byte[] convertBodyToBytes(@Nullable final String body) {
        if (body == null) {
            return "".getBytes(StandardCharsets.UTF_8);
        }

        return body.getBytes(StandardCharsets.UTF_8);
    }

}
