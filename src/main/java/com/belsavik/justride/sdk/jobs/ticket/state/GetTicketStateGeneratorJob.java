/*
 * Pairs the shared GetTicketStateFunction with a given ticket in a new TicketStateGenerator. It
 * does no work itself and keeps no per-ticket state, so one instance serves every ticket.
 */
package com.belsavik.justride.sdk.jobs.ticket.state;

import com.belsavik.justride.sdk.internal.generators.TicketStateGenerator;
import com.belsavik.justride.sdk.internal.models.ticket.Ticket;

import javax.annotation.Nonnull;

/**
 * Hands out a TicketStateGenerator bound to one ticket, for the ticket display bundle.
 */
public class GetTicketStateGeneratorJob {

    @Nonnull
    private final GetTicketStateFunction getTicketStateFunction;

    public GetTicketStateGeneratorJob(@Nonnull final GetTicketStateFunction getTicketStateFunction) {
        this.getTicketStateFunction = getTicketStateFunction;
    }

    @Nonnull
    public TicketStateGenerator getTicketStateGeneratorWithTicket(@Nonnull final Ticket ticket) {
        // Creates a new generator on every call; nothing is cached.
        return new TicketStateGenerator(getTicketStateFunction, ticket);
    }
}
