/*
 * Pairs one ticket with the state function so callers can ask for the ticket's state without
 * holding either. Each generate call passes the same ticket to GetTicketStateFunction.apply and
 * returns its answer directly, with no caching.
 */
package com.belsavik.justride.sdk.internal.generators;

import com.belsavik.justride.sdk.internal.models.ticket.Ticket;
import com.belsavik.justride.sdk.internal.models.ticket.TicketState;
import com.belsavik.justride.sdk.jobs.ticket.state.GetTicketStateFunction;

import javax.annotation.Nonnull;

/**
 * Gives a displayed ticket's state on demand, worked out again at each call, so a screen that
 * stays open sees the ticket become active, used or expired as time passes.
 */
public class TicketStateGenerator {

    @Nonnull
    private final GetTicketStateFunction getTicketStateFunction;
    /**
     * Fixed at construction, so a screen showing another ticket needs a new generator.
     */
    @Nonnull
    private final Ticket ticket;

    public TicketStateGenerator(
            @Nonnull final GetTicketStateFunction getTicketStateFunction,
            @Nonnull final Ticket ticket
    ) {
        this.getTicketStateFunction = getTicketStateFunction;
        this.ticket = ticket;
    }

    /**
     * The ticket's state at this moment.
     */
    @Nonnull
    public TicketState generate() {
        return getTicketStateFunction.apply(ticket);
    }
}
