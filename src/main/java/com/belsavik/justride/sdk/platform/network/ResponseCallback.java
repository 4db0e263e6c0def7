/*
 * OkHttp calls one of the two callback methods once per call. A response becomes an HttpResponse
 * with its status, its headers merged into a case-insensitive map, and the whole body read into
 * memory, whatever the status code. A failure becomes an HttpClientError, and certificate problems
 * are given their own error. A body that breaks off while being read is routed through onFailure,
 * so the listener gets exactly one of onResponse or onError. The constructor is private, so
 * callbacks come only from Factory, one per request.
 */
package com.belsavik.justride.sdk.platform.network;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.network.HttpClientError;
import com.belsavik.justride.sdk.internal.models.network.HttpResponse;
import com.belsavik.justride.sdk.jobs.network.HttpResponseListener;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.util.Map;
import java.util.TreeMap;

import javax.annotation.Nonnull;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Hands the outcome of one OkHttp call to an {@link HttpResponseListener}: any answer as an
 * {@link HttpResponse}, a failure as an {@link HttpClientError}.
 */
public class ResponseCallback implements Callback {

    @Nonnull
    private final HttpResponseListener listener;

    private ResponseCallback(@Nonnull final HttpResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(@Nonnull final Call call, @Nonnull final IOException e) {
        // Certificate failures are checked first, because the other branch would report them as
        // plain network errors.
        if (isCertificateFailure(e)) {
            listener.onError(HttpClientError.createCertificateValidationError());
        } else {
            listener.onError(new HttpClientError(Error.CODE_UNDERLYING_NETWORK_ERROR, e.getMessage()));
        }
    }

    @Override
    public void onResponse(@Nonnull final Call call, @Nonnull final Response response) {
        final int statusCode = response.code();
        // Headers are copied before the body is read, since the try block below closes the body.
        final Map<String, String> headers = getHeaders(response.headers());
        final byte[] body;
        // try-with-resources closes the body even when reading fails, and a missing body is
        // treated as empty.
        try (ResponseBody responseBody = response.body()) {
            body = responseBody == null ? new byte[0] : responseBody.bytes();
        } catch (final IOException e) {
            // The body could not be read to its end, so no answer was received.
            onFailure(call, e);
            return;
        }
        listener.onResponse(new HttpResponse(statusCode, headers, body));
    }

    /**
     * A name sent more than once gets its values joined with ", ". Names are looked up ignoring
     * case, as HTTP names are.
     */
    @Nonnull
    private static Map<String, String> getHeaders(@Nonnull final Headers headers) {
        // Case-insensitive ordering makes "Vary" and "vary" one entry, which keeps the spelling of
        // the first occurrence.
        final Map<String, String> headerMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (int index = 0; index < headers.size(); index++) {
            final String name = headers.name(index);
            final String value = headers.value(index);
            final String previous = headerMap.get(name);
            // For example, "Vary: Accept" followed by "vary: Origin" gives "Accept, Origin".
            headerMap.put(name, previous == null ? value : previous + ", " + value);
        }
        return headerMap;
    }

    /**
     * A pin mismatch fails with SSLPeerUnverifiedException, an untrusted or invalid certificate
     * with SSLHandshakeException or a CertificateException among the causes.
     */
    private static boolean isCertificateFailure(@Nonnull final IOException e) {
        if (e instanceof SSLPeerUnverifiedException || e instanceof SSLHandshakeException) {
            return true;
        }
        // Walks the whole cause chain, so a CertificateException wrapped two levels deep still
        // counts.
        for (Throwable cause = e.getCause(); cause != null; cause = cause.getCause()) {
            if (cause instanceof CertificateException) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives AndroidHttpClient a way to make one callback per listener without reaching the private
     * constructor.
     */
    public static class Factory {

        @Nonnull
        public ResponseCallback create(@Nonnull final HttpResponseListener listener) {
            return new ResponseCallback(listener);
        }
    }
}
