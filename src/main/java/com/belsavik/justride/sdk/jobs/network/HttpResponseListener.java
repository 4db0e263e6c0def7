package com.belsavik.justride.sdk.jobs.network;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.internal.models.network.HttpResponse;

import javax.annotation.Nonnull;

/**
 * Receives the outcome of one request made by the platform HTTP client: exactly one of the two
 * methods is called, once.
 */
public interface HttpResponseListener {

    /**
     * The server answered, with any status.
     */
    void onResponse(@Nonnull HttpResponse httpResponse);

    /**
     * No answer was received, for example because the connection or the certificate check
     * failed.
     */
    void onError(@Nonnull Error error);
}
