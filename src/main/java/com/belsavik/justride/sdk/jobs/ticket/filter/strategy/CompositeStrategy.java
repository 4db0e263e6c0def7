/*
 * Chains ticket comparators: the order falls through the list until one strategy separates the two
 * tickets, and that strategy's result is returned unchanged.
 */
package com.belsavik.justride.sdk.jobs.ticket.filter.strategy;

import com.belsavik.justride.sdk.internal.models.ticket.Ticket;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Orders tickets by its strategies in turn: each later strategy only decides between tickets that
 * all the earlier ones rank equal.
 */
public class CompositeStrategy implements Strategy {

    /**
     * Held as given, so the order of the list is the order of precedence.
     */
    @Nonnull
    private final List<Strategy> strategies;

    public CompositeStrategy(@Nonnull final List<Strategy> strategies) {
        this.strategies = strategies;
    }

    @Override
    public int compare(final Ticket first, final Ticket second) {
        for (final Strategy strategy : strategies) {
            final int order = strategy.compare(first, second);
            if (order != 0) {
                return order;
            }
        }
        // Reached when every strategy ties, or when the list is empty, so the two tickets rank
        // equal.
        return 0;
    }
}
