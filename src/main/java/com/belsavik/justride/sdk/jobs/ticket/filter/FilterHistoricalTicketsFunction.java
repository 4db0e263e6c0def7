/*
 * Picks out the tickets whose state is finalized and orders them with the strategy given at
 * construction. The input list is only read. A new list is filled and then sorted, so the caller's
 * list keeps its order.
 */
package com.belsavik.justride.sdk.jobs.ticket.filter;

import com.belsavik.justride.sdk.internal.models.ticket.Ticket;
import com.belsavik.justride.sdk.jobs.ticket.filter.strategy.Strategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Returns the tickets that reached a final state (used, expired, refunded or cancelled), sorted by
 * the given strategy.
 */
public class FilterHistoricalTicketsFunction extends TicketFilteringFunction {

    @Nonnull
    private final Strategy historicalTicketsSortStrategy;

    public FilterHistoricalTicketsFunction(@Nonnull final Strategy historicalTicketsSortStrategy) {
        this.historicalTicketsSortStrategy = historicalTicketsSortStrategy;
    }

    /**
     * The sort is stable, so tickets the strategy ranks equal keep their input order.
     */
    @Nonnull
    @Override
    public List<Ticket> apply(@Nonnull final List<Ticket> tickets) {
        final List<Ticket> historicalTickets = new ArrayList<>();
        for (final Ticket ticket : tickets) {
            // isFinalized alone decides what counts as history. An empty input, or one with no
            // finalized tickets, gives an empty list.
            if (ticket.getState().isFinalized()) {
                historicalTickets.add(ticket);
            }
        }
        // The strategy serves as the Comparator. Collections.sort may throw
        // IllegalArgumentException if the strategy orders tickets inconsistently.
        Collections.sort(historicalTickets, historicalTicketsSortStrategy);
        return historicalTickets;
    }
}
