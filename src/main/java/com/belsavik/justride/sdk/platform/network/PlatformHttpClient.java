package com.belsavik.justride.sdk.platform.network;

import com.belsavik.justride.sdk.internal.models.network.HttpMethod;
import com.belsavik.justride.sdk.jobs.network.HttpResponseListener;

import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Makes HTTP requests on the platform's own client and reports each outcome to a listener.
 */
public interface PlatformHttpClient {

    /**
     * Sends the request; the parameters are added to the url's query. The listener gets the
     * response, whatever its status, or the failure if no response arrived.
     */
    void request(
            @Nonnull String url,
            @Nonnull HttpMethod method,
            @Nonnull Map<String, String> parameters,
            @Nonnull Map<String, String> headers,
            @Nonnull byte[] requestBody,
            @Nonnull HttpResponseListener listener
    );
}
