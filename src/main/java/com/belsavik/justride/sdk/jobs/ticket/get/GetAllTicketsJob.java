/*
 * Loads every stored ticket by reading the metadata list of ticket ids, fetching those tickets and
 * then dropping any in the UNKNOWN state. A metadata failure is wrapped in a TicketAccessError
 * with the unexpected-error code. A failure from fetching the tickets is passed back as it is. On
 * success the list keeps the fetch order, minus the UNKNOWN tickets.
 */
package com.belsavik.justride.sdk.jobs.ticket.get;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.ticket.TicketAccessError;
import com.belsavik.justride.sdk.internal.models.ticket.LocalTicketsMetadata;
import com.belsavik.justride.sdk.internal.models.ticket.Ticket;
import com.belsavik.justride.sdk.internal.models.ticket.TicketState;
import com.belsavik.justride.sdk.jobs.JobResult;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class GetAllTicketsJob {

    private final GetTicketsMetadataJob getTicketsMetadataJob;
    private final GetTicketsJob getTicketsJob;

    public GetAllTicketsJob(
            final GetTicketsMetadataJob getTicketsMetadataJob,
            final GetTicketsJob getTicketsJob
    ) {
        this.getTicketsMetadataJob = getTicketsMetadataJob;
        this.getTicketsJob = getTicketsJob;
    }

    @Nonnull
    public JobResult<List<Ticket>> execute() {
        final JobResult<LocalTicketsMetadata> metadataResult = this.getTicketsMetadataJob.execute();
        if (metadataResult.hasFailed()) { // this indicates we have failed to get metadata
            return notifyUnexpectedError(metadataResult.getFailure());
        }

        final JobResult<List<Ticket>> ticketResult =
                this.getTicketsJob.getTickets(metadataResult.getSuccess().getTicketIds(), false);
        if (ticketResult.hasFailed()) {
            // Returned directly, so the error is not rewrapped and callers see the ticket job's
            // own error code rather than the unexpected-error code.
            return ticketResult;
        }

        // tickets in UNKNOWN state are left out
        final List<Ticket> knownTickets = new ArrayList<>();
        for (final Ticket ticket : ticketResult.getSuccess()) {
            if (ticket.getState() != TicketState.UNKNOWN) {
                knownTickets.add(ticket);
            }
        }
        return new JobResult<>(knownTickets, null);
    }

    private JobResult<List<Ticket>> notifyUnexpectedError(final Error cause) {
        final Error error = new TicketAccessError(TicketAccessError.CODE_UNEXPECTED_ERROR,
                "Unexpected error",
                cause);
        return new JobResult<>(null, error);
    }

}
