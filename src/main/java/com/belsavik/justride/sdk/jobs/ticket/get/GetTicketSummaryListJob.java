/*
 * Maps each ticket to its summary with TicketSummaryFactory and wraps the list in a JobResult; the
 * result returned never carries a failure.
 */
package com.belsavik.justride.sdk.jobs.ticket.get;

import com.belsavik.justride.sdk.internal.models.ticket.Ticket;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.models.wallet.TicketSummary;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Builds the summaries of a list of tickets, keeping their order.
 */
public class GetTicketSummaryListJob {

    @Nonnull
    private final TicketSummaryFactory ticketSummaryFactory;

    public GetTicketSummaryListJob(@Nonnull final TicketSummaryFactory ticketSummaryFactory) {
        this.ticketSummaryFactory = ticketSummaryFactory;
    }

    /**
     * An empty list gives an empty list.
     */
    @Nonnull
    public JobResult<List<TicketSummary>> execute(@Nonnull final List<Ticket> tickets) {
        // Sized to the input up front, since the output holds exactly one summary per ticket.
        final List<TicketSummary> summaries = new ArrayList<>(tickets.size());
        for (final Ticket ticket : tickets) {
            summaries.add(ticketSummaryFactory.create(ticket));
        }
        return new JobResult<>(summaries, null);
    }
}
