/*
 * Maps an available-tickets sort order to one of the two strategy instances given at construction.
 * The same shared instance is returned on every call.
 */
package com.belsavik.justride.sdk.jobs.ticket.filter.strategy;

import com.belsavik.justride.sdk.jobs.ticket.get.AvailableTicketsSortOrder;

import javax.annotation.Nonnull;

/**
 * Gives the strategy that puts the available tickets in the chosen sort order.
 */
public class AvailableTicketsPrimaryStrategyFactory {

    @Nonnull
    private final PurchasedTimestampStrategy purchasedTimestampStrategy;
    @Nonnull
    private final ValidToTimestampStrategy validToTimestampStrategy;

    public AvailableTicketsPrimaryStrategyFactory(
            @Nonnull final PurchasedTimestampStrategy purchasedTimestampStrategy,
            @Nonnull final ValidToTimestampStrategy validToTimestampStrategy
    ) {
        this.purchasedTimestampStrategy = purchasedTimestampStrategy;
        this.validToTimestampStrategy = validToTimestampStrategy;
    }

    @Nonnull
    public Strategy create(@Nonnull final AvailableTicketsSortOrder sortOrder) {
        // EXPIRING_SOONEST orders by valid-to time. RECENTLY_PURCHASED and any other value use the
        // purchase time strategy, so a sort order added to the enum sorts by purchase time until
        // it gets its own case. A null order throws NullPointerException at the switch.
        switch (sortOrder) {
            case EXPIRING_SOONEST:
                return validToTimestampStrategy;
            case RECENTLY_PURCHASED:
            default:
                return purchasedTimestampStrategy;
        }
    }
}
