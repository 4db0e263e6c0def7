/*
 * Declares the single apply step every ticket filter overrides, so any filter can be used wherever
 * a TicketFilteringFunction is expected.
 */
package com.belsavik.justride.sdk.jobs.ticket.filter;

import com.belsavik.justride.sdk.internal.models.ticket.Ticket;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Chooses, and may order, the tickets of a list. The result is a new list; the given list is not
 * changed.
 */
public abstract class TicketFilteringFunction {

    @Nonnull
    public abstract List<Ticket> apply(@Nonnull List<Ticket> tickets);
}
