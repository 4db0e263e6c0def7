/*
 * Declares one method that takes any Event and hands it to the subscribers of its type.
 */
package com.belsavik.justride.sdk.platform.events;

import javax.annotation.Nonnull;

/**
 * Publishes SDK events, such as login, logout and wallet sync, to the subscribers of their type.
 */
public interface PlatformEventsNotifier {

    void notify(@Nonnull Event event);
}
