/*
 * Builds a wallet by loading all stored tickets through GetAllTicketsJob, passing them through
 * FilterSupportedTicketsFunction, and recording how many the filter removed. If the load fails,
 * the filter is never run and the failure comes back as a TicketAccessError with the
 * unexpected-error code.
 */
package com.belsavik.justride.sdk.jobs.ticket.get;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.ticket.TicketAccessError;
import com.belsavik.justride.sdk.internal.models.ticket.Ticket;
import com.belsavik.justride.sdk.internal.models.wallet.Wallet;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.ticket.filter.FilterSupportedTicketsFunction;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Get the Wallet that contains the list of supported Tickets along with the number of tickets not supported
 * by the library.
 */
public class GetWalletJob {

    private final GetAllTicketsJob getAllTicketsJob;
    private final FilterSupportedTicketsFunction filterSupportedTicketsFunction;

    public GetWalletJob(GetAllTicketsJob getAllTicketsJob,
                        FilterSupportedTicketsFunction filterSupportedTicketsFunction) {
        this.getAllTicketsJob = getAllTicketsJob;
        this.filterSupportedTicketsFunction = filterSupportedTicketsFunction;
    }

    @Nonnull
    public JobResult<Wallet> execute() {
        final JobResult<List<Ticket>> result = getAllTicketsJob.execute();

        // A load failure of any kind is reported the same way, so callers only ever see
        // CODE_UNEXPECTED_ERROR from this job.
        if (result.hasFailed()) {
            return notifyError(result.getFailure());
        }

        final List<Ticket> tickets = result.getSuccess();
        final List<Ticket> supportedTickets = filterSupportedTicketsFunction.apply(tickets);
        // Counts what the filter dropped, for example 10 loaded and 7 kept gives 3.
        final int unsupportedTickets = tickets.size() - supportedTickets.size();

        final Wallet wallet = new Wallet(
                supportedTickets,
                unsupportedTickets
        );

        return new JobResult<>(wallet, null);
    }

    /**
     * Keeps the loader's error as the cause, so the underlying failure stays reachable from the
     * TicketAccessError.
     */
    private JobResult<Wallet> notifyError(Error error) {
            final TicketAccessError ticketAccessError = new TicketAccessError(
                    TicketAccessError.CODE_UNEXPECTED_ERROR,
                    "Unexpected error",
                    error);
            return new JobResult<>(null, ticketAccessError);
    }
}
