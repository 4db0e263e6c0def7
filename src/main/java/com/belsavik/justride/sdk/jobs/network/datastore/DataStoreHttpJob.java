/*
 * Sends authenticated GET requests to the data service for one brand and returns the raw HTTP
 * response. makeRequest first fetches a data token from GetTokenJob, then builds the headers and
 * URL, and runs a PlainHttpJob made by the injected factory. Any failure, from the token or the
 * request, comes back wrapped in a DataStoreError with CODE_UNDERLYING_NETWORK_ERROR, so callers
 * see a single error type.
 */
package com.belsavik.justride.sdk.jobs.network.datastore;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.datastore.DataStoreError;
import com.belsavik.justride.sdk.internal.models.network.HttpMethod;
import com.belsavik.justride.sdk.internal.models.network.HttpResponse;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.justride.sdk.jobs.network.NetworkConstants;
import com.belsavik.justride.sdk.jobs.network.PlainHttpJob;
import com.belsavik.justride.sdk.jobs.token.GetTokenJob;

import java.util.Map;

import javax.annotation.Nonnull;

public class DataStoreHttpJob {

    @Nonnull
    private final GetTokenJob getTokenJob;

    @Nonnull
    private final CommonHeadersProvider commonHeadersProvider;

    @Nonnull
    private final PlainHttpJob.Factory plainHttpJobFactory;

    @Nonnull
    private final String hostname;

    @Nonnull
    private final String brandId;

    /**
     * Package-private, so instances are built from inside this package; hostname and brandId
     * become fixed parts of every request URL.
     */
    DataStoreHttpJob(
        @Nonnull final GetTokenJob getTokenJob,
        @Nonnull final CommonHeadersProvider commonHeadersProvider,
        @Nonnull final PlainHttpJob.Factory plainHttpJobFactory,
        @Nonnull final String hostname,
        @Nonnull final String brandId
    ) {
        this.getTokenJob = getTokenJob;
        this.commonHeadersProvider = commonHeadersProvider;
        this.plainHttpJobFactory = plainHttpJobFactory;
        this.hostname = hostname;
        this.brandId = brandId;
    }

    @Nonnull
    public JobResult<HttpResponse> makeRequest(
        @Nonnull final String path,
        @Nonnull final Map<String, String> queryParameters
    ) {
        // get the data token
        final JobResult<String> dataTokenResult = getTokenJob.getDataToken();
        // A token failure stops here before any headers or request are built, and is reported with
        // the same network error code as a failed request.
        if (dataTokenResult.hasFailed()) {
            return notifyError(dataTokenResult.getFailure());
        }

        // add the auth header and the other jr headers
        final String authHeader = "Bearer " + dataTokenResult.getSuccess();
        final Map<String, String> headers = commonHeadersProvider.provide();
        // put replaces any Authorization value the provider already supplied, and the returned map
        // must support put.
        headers.put(NetworkConstants.AUTHORIZATION_HEADER_NAME, authHeader);

        // form the url
        String baseUrl = "https://" + hostname + "/edge/data/v1/" + brandId;
        if (path.startsWith("/")) {
            baseUrl += path;
        } else {
            baseUrl += "/" + path;
        }

        // make the request
        final JobResult<HttpResponse> httpResponseResult = plainHttpJobFactory.create(
            baseUrl,
            HttpMethod.GET,
            headers,
            queryParameters,
            new byte[0]
        ).execute();

        // The successful result is returned as is; only failures are rewrapped.
        if (httpResponseResult.hasFailed()) {
            return notifyError(httpResponseResult.getFailure());
        }

        // success
        return httpResponseResult;
    }

    @Nonnull
    private JobResult<HttpResponse> notifyError(@Nonnull final Error error) {
        // The original error is kept as the cause, so the token or transport reason is still
        // available to callers.
        final Error dataStoreHttpError = new DataStoreError(DataStoreError.CODE_UNDERLYING_NETWORK_ERROR, error);

        // Follows the JobResult convention of a null success paired with a non-null failure.
        return new JobResult<>(null, dataStoreHttpError);
    }
}
