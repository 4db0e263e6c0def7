package com.belsavik.justride.sdk.platform.events;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/*
 * This is an Event Bus implementation of the PlatformEventsNotifier interface.
 * It uses RxAndroid to provide an event dispatcher logic that can post events
 * from background threads, but dispatch them on the mainThread.
 */
public class EventBus implements PlatformEventsNotifier {

    /**
     * A PublishSubject never replays. Events notified before a subscription, or with no subscriber
     * of a matching type, are dropped. It is serialized, so several threads may notify at once.
     */
    private Subject<Event> publishSubject = PublishSubject.<Event>create().toSerialized();

    /*
     * Subscribes to any event of type T; the callback is invoked on the mainThread.
     */
    <T extends Event> Subscription subscribe(
            final Class<T> type,
            final EventCallback<T> eventCallback
    ) {
        // ofType matches by instance check, so subclasses of type are delivered too. observeOn
        // moves the callback onto the main thread, so notify returns before callbacks run.
        final Disposable disposableToEventBusSubscription = publishSubject
                .ofType(type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EventConsumer<>(eventCallback));

        return new Subscription(disposableToEventBusSubscription);
    }

    /*
     * This is how the EventBus is notified of a specific event. The event is sent
     * to all Observers subscribed to its type.
     */
    @Override
    public void notify(final Event event) {
        publishSubject.onNext(event);
    }
}
