/*
 * Wraps an RxJava Disposable so callers can stop a subscription without depending on RxJava.
 */
package com.belsavik.justride.sdk.platform.events;

import javax.annotation.Nonnull;

import io.reactivex.disposables.Disposable;

/**
 * A subscriber's hold on the events of one type. Cancel it to stop receiving them.
 */
public class Subscription {

    @Nonnull
    private final Disposable disposable;

    /**
     * Package-private, so only code in this package can create subscriptions.
     */
    Subscription(@Nonnull final Disposable disposable) {
        this.disposable = disposable;
    }

    /**
     * Stops delivery to this subscription's callback. Cancelling again has no effect.
     */
    public void cancel() {
        disposable.dispose();
    }
}
