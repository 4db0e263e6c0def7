/*
 * Turns the url, method, query parameters, headers and body into one OkHttp request. The call is
 * enqueued, and the ResponseCallback made by the factory passes its outcome to the listener. A url
 * that OkHttp cannot parse is reported to the listener at once and nothing is sent. Headers whose
 * value is null are skipped. A Content-Type header also sets the media type of the body. GET never
 * carries a body, whatever bytes are passed.
 */
package com.belsavik.justride.sdk.platform.network;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.network.HttpClientError;
import com.belsavik.justride.sdk.internal.models.network.HttpMethod;
import com.belsavik.justride.sdk.jobs.network.HttpResponseListener;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Makes HTTP requests with OkHttp, asynchronously: the listener is called on one of OkHttp's
 * threads once the answer, or the failure, has arrived.
 */
public class AndroidHttpClient implements PlatformHttpClient {

    private static final String CONTENT_TYPE_HEADER = "Content-Type";

    @Nonnull
    private final OkHttpClient okHttpClient;
    @Nonnull
    private final ResponseCallback.Factory responseCallbackFactory;

    public AndroidHttpClient(
            @Nonnull final OkHttpClient okHttpClient,
            @Nonnull final ResponseCallback.Factory responseCallbackFactory
    ) {
        this.okHttpClient = okHttpClient;
        this.responseCallbackFactory = responseCallbackFactory;
    }

    /**
     * The parameters are added to the url's query, encoded. A GET is sent without a body; any other
     * method sends the body, typed by the Content-Type header when one is given.
     */
    @Override
    public void request(
            @Nonnull final String url,
            @Nonnull final HttpMethod method,
            @Nonnull final Map<String, String> parameters,
            @Nonnull final Map<String, String> headers,
            @Nonnull final byte[] requestBody,
            @Nonnull final HttpResponseListener listener
    ) {
        // HttpUrl.parse gives null for anything that is not an absolute http or https url, such as
        // "example.com/path" with no scheme.
        final HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            // Here the listener is called on the caller's thread before request returns, unlike on
            // the enqueued path.
            listener.onError(new HttpClientError(Error.CODE_UNEXPECTED_ERROR, "Not a valid http url: " + url));
            return;
        }

        final HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        for (final Map.Entry<String, String> parameter : parameters.entrySet()) {
            urlBuilder.addQueryParameter(parameter.getKey(), parameter.getValue());
        }

        final Request.Builder requestBuilder = new Request.Builder().url(urlBuilder.build());
        // Stays null when no Content-Type header has a value, and the body is then sent untyped.
        MediaType contentType = null;
        for (final Map.Entry<String, String> header : headers.entrySet()) {
            // A header with no value, such as the version of an app that names none, is not sent.
            if (header.getValue() == null) {
                continue;
            }
            // header() replaces earlier values with the same name, ignoring case. If the map holds
            // both "Accept" and "accept", the one iterated last is sent.
            requestBuilder.header(header.getKey(), header.getValue());
            if (CONTENT_TYPE_HEADER.equalsIgnoreCase(header.getKey())) {
                // MediaType.parse gives null for a value it cannot parse. The body is then
                // untyped, but the header itself is still sent.
                contentType = MediaType.parse(header.getValue());
            }
        }
        // OkHttp's method() checks that the body suits the method name, which is why getBody gives
        // GET a null body.
        requestBuilder.method(method.name(), getBody(method, requestBody, contentType));

        // enqueue returns at once, and the callback later runs on an OkHttp dispatcher thread.
        okHttpClient.newCall(requestBuilder.build()).enqueue(responseCallbackFactory.create(listener));
    }

    @Nullable
    private static RequestBody getBody(
            @Nonnull final HttpMethod method,
            @Nonnull final byte[] requestBody,
            @Nullable final MediaType contentType
    ) {
        // For any other method, an empty array still makes a body of length zero rather than no
        // body.
        if (method == HttpMethod.GET) {
            return null;
        }
        return RequestBody.create(requestBody, contentType);
    }
}
