/*
 * Loads the wallet through GetWalletJob, then turns each ticket into its public details with
 * TicketDetailsFactory, stopping at the first ticket that cannot be converted. No sorting happens
 * here, so the list keeps the wallet's ticket order.
 */
package com.belsavik.justride.sdk.jobs.ticket.get;

import com.belsavik.justride.sdk.internal.models.ticket.Ticket;
import com.belsavik.justride.sdk.internal.models.wallet.Wallet;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.models.ticket.TicketDetails;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Builds the details of every ticket in the wallet, in the wallet's order.
 */
public class GetAllTicketDetailsJob {

    @Nonnull
    private final GetWalletJob getWalletJob;
    @Nonnull
    private final TicketDetailsFactory ticketDetailsFactory;

    public GetAllTicketDetailsJob(
            @Nonnull final GetWalletJob getWalletJob,
            @Nonnull final TicketDetailsFactory ticketDetailsFactory
    ) {
        this.getWalletJob = getWalletJob;
        this.ticketDetailsFactory = ticketDetailsFactory;
    }

    /**
     * The first failure, of the wallet or of any one ticket's details, is returned as it is and
     * no list is returned.
     */
    @Nonnull
    public JobResult<List<TicketDetails>> execute() {
        final JobResult<Wallet> walletResult = getWalletJob.execute();
        if (walletResult.hasFailed()) {
            // Success is null when the result has failed, so the failure is the only thing to pass
            // on.
            return new JobResult<>(null, walletResult.getFailure());
        }

        final List<TicketDetails> ticketDetailsList = new ArrayList<>();
        for (final Ticket ticket : walletResult.getSuccess().getTickets()) {
            final JobResult<TicketDetails> ticketDetailsResult = ticketDetailsFactory.convert(ticket);
            if (ticketDetailsResult.hasFailed()) {
                // One ticket that cannot be converted drops the whole list, including the details
                // already built for earlier tickets.
                return new JobResult<>(null, ticketDetailsResult.getFailure());
            }
            ticketDetailsList.add(ticketDetailsResult.getSuccess());
        }
        // An empty wallet gives an empty list, not a failure.
        return new JobResult<>(ticketDetailsList, null);
    }
}
