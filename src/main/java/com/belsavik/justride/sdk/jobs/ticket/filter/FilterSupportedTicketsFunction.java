/*
 * Drops each ticket that needs a feature missing from the supported list given at construction.
 * The rest are kept, in input order, in a new list.
 */
package com.belsavik.justride.sdk.jobs.ticket.filter;

import com.belsavik.justride.sdk.internal.models.ticket.Ticket;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Keeps the tickets whose required features are all among the features this SDK supports, in
 * their order.
 */
public class FilterSupportedTicketsFunction extends TicketFilteringFunction {

    @Nonnull
    private final List<String> supportedFeatures;

    public FilterSupportedTicketsFunction(@Nonnull final List<String> supportedFeatures) {
        this.supportedFeatures = supportedFeatures;
    }

    /**
     * A ticket that requires no features is always kept.
     */
    @Nonnull
    @Override
    public List<Ticket> apply(@Nonnull final List<Ticket> tickets) {
        final List<Ticket> supportedTickets = new ArrayList<>();
        for (final Ticket ticket : tickets) {
            final List<String> requiredFeatures = ticket.getRequiresFeature();
            // A null list counts as no requirements, and an empty one also passes because
            // containsAll of nothing is true. For example, with supported features [a, b], a
            // ticket needing [a] is kept and one needing [a, c] is dropped.
            if (requiredFeatures == null || supportedFeatures.containsAll(requiredFeatures)) {
                supportedTickets.add(ticket);
            }
        }
        return supportedTickets;
    }
}
