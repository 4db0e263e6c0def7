/*
 * Produces summaries of a user's historical tickets. execute loads the wallet, passes its tickets
 * through the injected historical filter and converts what remains to TicketSummary objects. Which
 * tickets count as historical, and in what order they come, is decided entirely by that filter. A
 * failure to load the wallet or to build the summaries is wrapped in a WalletError with the
 * unexpected-error code, keeping the original error as its cause.
 */
package com.belsavik.justride.sdk.jobs.ticket.get;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.wallet.WalletError;
import com.belsavik.justride.sdk.internal.models.ticket.Ticket;
import com.belsavik.justride.sdk.internal.models.wallet.Wallet;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.UseCase;
import com.belsavik.justride.sdk.jobs.ticket.filter.FilterHistoricalTicketsFunction;
import com.belsavik.justride.sdk.models.wallet.TicketSummary;

import java.util.List;

import javax.annotation.Nonnull;

public class GetHistoricalTicketsUseCase implements UseCase<List<TicketSummary>> {

    @Nonnull
    private final GetWalletJob getWalletJob;
    @Nonnull
    private final FilterHistoricalTicketsFunction filterHistoricalTicketsFunction;
    @Nonnull
    private final GetTicketSummaryListJob getTicketSummaryListJob;

    public GetHistoricalTicketsUseCase(
            @Nonnull final GetWalletJob getWalletJob,
            @Nonnull final FilterHistoricalTicketsFunction filterHistoricalTicketsFunction,
            @Nonnull final GetTicketSummaryListJob getTicketSummaryListJob
    ) {
        this.getWalletJob = getWalletJob;
        this.filterHistoricalTicketsFunction = filterHistoricalTicketsFunction;
        this.getTicketSummaryListJob = getTicketSummaryListJob;
    }

    @Override
    @Nonnull
    public JobResult<List<TicketSummary>> execute() {
        final JobResult<Wallet> walletResult = getWalletJob.execute();

        if (walletResult.hasFailed()) {
            return notifyError(walletResult.getFailure());
        }

        final List<Ticket> tickets = walletResult.getSuccess().getTickets();
        // Unlike the available-tickets use case, the filter here is a single injected instance
        // reused on every call, rather than one built per call for a chosen sort order.
        final List<Ticket> historicalTickets = filterHistoricalTicketsFunction.apply(tickets);
        final JobResult<List<TicketSummary>> ticketListResult =
                getTicketSummaryListJob.execute(historicalTickets);

        if (ticketListResult.hasFailed()) {
            return notifyError(ticketListResult.getFailure());
        }

        // Only the success value is carried over, into a new result with no error.
        return new JobResult<>(ticketListResult.getSuccess(), null);
    }

    private JobResult<List<TicketSummary>> notifyError(final Error cause) {
        final Error error = new WalletError(
                WalletError.CODE_UNEXPECTED_ERROR,
                "Unexpected error",
                cause);
        return new JobResult<>(null, error);
    }

}
