/*
 * Picks out the tickets a user can use now or later and orders them. Tickets in the ACTIVE or
 * PENDING_ACTIVE state come first, then those in the LIVE, BEFORE_VP or LIVE_UNUSABLE state;
 * tickets in any other state are dropped. Each group is sorted with its own strategy, used as a
 * comparator. The Factory keeps the active-group strategy fixed and builds the available-group
 * strategy by passing a caller-chosen strategy through a composite strategy factory.
 */
package com.belsavik.justride.sdk.jobs.ticket.filter;

import com.belsavik.justride.sdk.internal.models.ticket.Ticket;
import com.belsavik.justride.sdk.internal.models.ticket.TicketState;
import com.belsavik.justride.sdk.jobs.ticket.filter.strategy.CompositeStrategyFactory;
import com.belsavik.justride.sdk.jobs.ticket.filter.strategy.Strategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Returns a list of Tickets which are or will be available for the end-user:
 * active tickets first, followed by available ones, each group sorted by its own strategy.
 */
public class FilterAvailableTicketsFunction extends TicketFilteringFunction {

    @Nonnull
    private final Strategy availableTicketsSortStrategy;
    @Nonnull
    private final Strategy activeTicketsSortStrategy;

    FilterAvailableTicketsFunction(
            @Nonnull final Strategy availableTicketsSortStrategy,
            @Nonnull final Strategy activeTicketsSortStrategy
    ) {
        this.availableTicketsSortStrategy = availableTicketsSortStrategy;
        this.activeTicketsSortStrategy = activeTicketsSortStrategy;
    }

    @Override
    @Nonnull
    public List<Ticket> apply(@Nonnull final List<Ticket> tickets) {
        // The result is built in fresh lists and sorted there, so the caller's input list is not
        // reordered or modified.
        final List<Ticket> activeTickets = new ArrayList<>();
        final List<Ticket> availableTickets = new ArrayList<>();
        final EnumSet<TicketState> activeStates = EnumSet.of(TicketState.ACTIVE, TicketState.PENDING_ACTIVE);
        final EnumSet<TicketState> availableStates = EnumSet.of(TicketState.LIVE, TicketState.BEFORE_VP, TicketState.LIVE_UNUSABLE);

        // For example, [LIVE a, ACTIVE b, EXPIRED c, PENDING_ACTIVE d] splits into active [b, d]
        // and available [a], and c is dropped. Within each group the input order holds until
        // sorting.
        for (final Ticket ticket : tickets) {
            final TicketState ticketState = ticket.getState();
            if (activeStates.contains(ticketState)) {
                activeTickets.add(ticket);
            } else if (availableStates.contains(ticketState)) {
                availableTickets.add(ticket);
            }
        }

        Collections.sort(activeTickets, activeTicketsSortStrategy);
        Collections.sort(availableTickets, availableTicketsSortStrategy);
        // Appending only after both sorts keeps the groups apart, so no available ticket ever
        // lands before an active one, whatever the comparators return.
        activeTickets.addAll(availableTickets);
        return activeTickets;
    }

    public static class Factory {

        private CompositeStrategyFactory availableTicketsSortStrategyFactory;
        private Strategy activeTicketsSortStrategy;

        public Factory(
                final CompositeStrategyFactory availableTicketsSortStrategyFactory,
                final Strategy activeTicketsSortStrategy
        ) {
            this.availableTicketsSortStrategyFactory = availableTicketsSortStrategyFactory;
            this.activeTicketsSortStrategy = activeTicketsSortStrategy;
        }

        @Nonnull
        public FilterAvailableTicketsFunction create(@Nonnull final Strategy strategy) {
            return new FilterAvailableTicketsFunction(
                    availableTicketsSortStrategyFactory.create(strategy),
                    activeTicketsSortStrategy
            );
        }

    }
}
