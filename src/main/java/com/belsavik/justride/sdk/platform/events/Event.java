package com.belsavik.justride.sdk.platform.events;

/**
 * Marks a class as an SDK event that the {@link PlatformEventsNotifier} can deliver to
 * subscribers of its type.
 */
public interface Event {
}
