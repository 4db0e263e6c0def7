package com.belsavik.justride.sdk.jobs.ticket.filter.strategy;

import com.belsavik.justride.sdk.internal.models.ticket.Ticket;

import java.util.Comparator;

/**
 * An order for tickets: a ticket that compares lower is listed first.
 */
public interface Strategy extends Comparator<Ticket> {
}
