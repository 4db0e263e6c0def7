/*
 * Wraps a single HTTP request as an asynchronous job. The Factory holds the shared platform client
 * and creates one job per request from a URL, method, headers, parameters and body. When the job
 * runs, it hands all of these to the client along with a PlainHttpResponseListener. That listener
 * turns the client's callback into the job's HttpResponse result.
 */
package com.belsavik.justride.sdk.jobs.network;

import com.belsavik.justride.sdk.internal.models.network.HttpMethod;
import com.belsavik.justride.sdk.internal.models.network.HttpResponse;
import com.belsavik.justride.sdk.jobs.AsyncJob;
import com.belsavik.justride.sdk.jobs.OnJobExecutedListener;
import com.belsavik.justride.sdk.platform.network.PlatformHttpClient;

import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Makes an http request and provides a HttpResponse result.
 */
public class PlainHttpJob extends AsyncJob<HttpResponse> implements HttpJob<HttpResponse> {

    /**
     * The maps and the byte array are stored by reference as given, so a caller should leave them
     * unchanged until the job has run.
     */
    @Nonnull private final PlatformHttpClient platformHttpClient;
    @Nonnull private final String url;
    @Nonnull private final HttpMethod method;
    @Nonnull private final Map<String, String> headers;
    @Nonnull private final Map<String, String> parameters;
    @Nonnull private final byte[] requestBody;

    private PlainHttpJob(
        @Nonnull final PlatformHttpClient platformHttpClient,
        @Nonnull final String url,
        @Nonnull final HttpMethod method,
        @Nonnull final Map<String, String> headers,
        @Nonnull final Map<String, String> parameters,
        @Nonnull final byte[] requestBody
    ) {
        this.platformHttpClient = platformHttpClient;
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.parameters = parameters;
        this.requestBody = requestBody;
    }

    @Override
    protected void execute(@Nonnull final OnJobExecutedListener<HttpResponse> onJobExecutedListener) {
        // A new listener is made for each run, so the result is reported to the listener passed to
        // this execute call. The arguments go to the client with parameters before headers.
        platformHttpClient.request(url, method, parameters, headers, requestBody, new PlainHttpResponseListener(onJobExecutedListener));
    }

    /**
     * Because the constructor is private, this factory is the only way to build a job, and every
     * job it creates shares the factory's client.
     */
    public static class Factory {

        @Nonnull private final PlatformHttpClient platformHttpClient;

        public Factory(
            @Nonnull final PlatformHttpClient platformHttpClient
        ) {
            this.platformHttpClient = platformHttpClient;
        }

        @Nonnull
        public PlainHttpJob create(
            @Nonnull final String url,
            @Nonnull final HttpMethod method,
            @Nonnull final Map<String, String> headers,
            @Nonnull final Map<String, String> parameters,
            @Nonnull final byte[] requestBody
        ) {
            return new PlainHttpJob(platformHttpClient, url, method, headers, parameters, requestBody);
        }
    }
}
