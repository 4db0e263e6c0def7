package com.belsavik.justride.sdk;

import com.belsavik.justride.sdk.error.Error;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Receives the outcome of a use case run in the background, on the main thread.
 */
public interface UseCaseCallback<T> {

    /**
     * Called when the use case succeeded.
     */
    void onResponse(@Nullable T response);

    /**
     * Called when the use case failed.
     */
    void onError(@Nonnull Error error);
}
