/*
 * Bundles a received status code, header map and body bytes into one holder that the constructor
 * fills and getters read.
 */
package com.belsavik.justride.sdk.internal.models.network;

import java.util.Map;

import javax.annotation.Nonnull;

/**
 * An answer from a server as the platform HTTP client received it: the status, the headers and
 * the raw body bytes. The map and the array are kept as given.
 */
public class HttpResponse {

    /**
     * Kept as the raw int, so any code the client reports, including error statuses, passes
     * through unchecked.
     */
    private final int statusCode;
    @Nonnull
    private final Map<String, String> responseHeaders;
    @Nonnull
    private final byte[] responseBody;

    public HttpResponse(
            final int statusCode,
            @Nonnull final Map<String, String> responseHeaders,
            @Nonnull final byte[] responseBody
    ) {
        this.statusCode = statusCode;
        this.responseHeaders = responseHeaders;
        this.responseBody = responseBody;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Header names as the server sent them, for example "Last-Modified".
     */
    @Nonnull
    public Map<String, String> getResponseHeaders() {
        // Whether a lookup is case-sensitive depends on the map the caller passed in.
        return responseHeaders;
    }

    /**
     * A zero-length array when the answer has no body.
     */
    @Nonnull
    public byte[] getResponseBody() {
        return responseBody;
    }
}
