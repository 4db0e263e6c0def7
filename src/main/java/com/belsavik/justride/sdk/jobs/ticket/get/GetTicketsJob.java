/*
 * Loads a list of tickets one id at a time through GetTicketJob and returns them in input order.
 * It stops at the first failure and wraps it as an unexpected error. The exception is when
 * ignoreSafeErrors is set and the failure is a ticket.access not-found or unable-to-read error;
 * that ticket is skipped, so the list can be shorter than the ids. An empty id list gives an empty
 * successful list.
 */
package com.belsavik.justride.sdk.jobs.ticket.get;

import com.belsavik.justride.sdk.error.ticket.TicketAccessError;
import com.belsavik.justride.sdk.internal.models.ticket.Ticket;
import com.belsavik.justride.sdk.jobs.JobResult;

import java.util.ArrayList;
import java.util.List;

public class GetTicketsJob {

    private final GetTicketJob getTicketJob;

    public GetTicketsJob(GetTicketJob getTicketJob) {
        this.getTicketJob = getTicketJob;
    }

    public JobResult<List<Ticket>> getTickets(List<String> ticketIds, boolean ignoreSafeErrors) {
        List<Ticket> collected = new ArrayList<>();

        for (String ticketId : ticketIds) {
            JobResult<Ticket> getTicketJobResult = getTicketJob.execute(ticketId);

            if (getTicketJobResult.hasFailed()) {
                com.belsavik.justride.sdk.error.Error failure = getTicketJobResult.getFailure();
                // Only these two read failures are skipped. Any other failure, even in the
                // ticket.access domain, ends the whole call with no partial list.
                if (ignoreSafeErrors && failedReadingTicket(failure)) {
                    continue;
                }
                return notifyUnexpectedError(failure);
            } else {
                collected.add(getTicketJobResult.getSuccess());
            }
        }

        return new JobResult<>(collected, null);
    }

    /**
     * True only for domain ticket.access with code CODE_NOT_FOUND or CODE_UNABLE_TO_READ.
     */
    private boolean failedReadingTicket(com.belsavik.justride.sdk.error.Error error) {
        return error.getDomain().equals("ticket.access")
            && (
            error.getCode().equals(TicketAccessError.CODE_NOT_FOUND)
                || error.getCode().equals(TicketAccessError.CODE_UNABLE_TO_READ)
        );
    }

    private JobResult<List<Ticket>> notifyUnexpectedError(com.belsavik.justride.sdk.error.Error cause) {
        TicketAccessError error = new TicketAccessError(
            TicketAccessError.CODE_UNEXPECTED_ERROR,
            "Unexpected error",
            cause
        );
        return new JobResult<>(null, error);
    }
}
