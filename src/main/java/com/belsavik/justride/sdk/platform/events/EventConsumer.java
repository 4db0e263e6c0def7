/*
 * Adapts an SDK EventCallback to RxJava's Consumer so it can be used where the bus subscribes.
 */
package com.belsavik.justride.sdk.platform.events;

import javax.annotation.Nonnull;

import io.reactivex.functions.Consumer;

/**
 * Hands each event the event bus emits to the subscriber's {@link EventCallback}.
 */
class EventConsumer<T extends Event> implements Consumer<T> {

    @Nonnull
    private final EventCallback<T> eventCallback;

    EventConsumer(@Nonnull final EventCallback<T> eventCallback) {
        this.eventCallback = eventCallback;
    }

    @Override
    public void accept(@Nonnull final T event) {
        // Adds no filtering and no thread switch, so the callback runs on whichever thread calls
        // accept.
        eventCallback.onEvent(event);
    }
}
