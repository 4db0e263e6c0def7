/*
 * Declares the single callback a subscription calls with each event of type T.
 */
package com.belsavik.justride.sdk.platform.events;

import javax.annotation.Nonnull;

/**
 * Receives the events of one type that a subscriber asked for. Called on the main thread.
 */
public interface EventCallback<T extends Event> {

    void onEvent(@Nonnull T event);
}
