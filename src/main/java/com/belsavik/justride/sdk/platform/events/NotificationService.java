/*
 * Lets apps subscribe to SDK events by passing each request to the EventBus it was built with.
 */
package com.belsavik.justride.sdk.platform.events;

import javax.annotation.Nonnull;

/**
 * Lets apps subscribe to the SDK's events: {@link LoginEvent}, {@link LogoutEvent},
 * {@link WalletSyncEvent}, {@link SessionExpiredEvent}, {@link BlockedEvent},
 * {@link BarcodeTokenUpdatedEvent} and {@link TicketFaceUpdatedEvent}.
 */
public class NotificationService {

    @Nonnull
    private final EventBus eventBus;

    /**
     * The notifier must be the SDK's {@link EventBus}, the one the jobs post their events to.
     */
    public NotificationService(@Nonnull final PlatformEventsNotifier platformEventsNotifier) {
        // The cast throws ClassCastException at construction if the notifier is any other
        // PlatformEventsNotifier, so a wrong setup fails at once rather than on the first
        // subscribe.
        this.eventBus = (EventBus) platformEventsNotifier;
    }

    /**
     * Subscribes to the events of the given type, which are delivered on the main thread. Only
     * events posted after this call are delivered.
     *
     * @return the subscription, to cancel when the events are no longer wanted.
     */
    @Nonnull
    public <T extends Event> Subscription subscribe(
            @Nonnull final Class<T> type,
            @Nonnull final EventCallback<T> eventCallback
    ) {
        // Returns the Subscription the bus creates; type decides which posted events reach the
        // callback.
        return eventBus.subscribe(type, eventCallback);
    }
}
