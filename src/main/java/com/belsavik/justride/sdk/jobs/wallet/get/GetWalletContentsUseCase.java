/*
 * Builds a WalletContents snapshot: it loads the wallet, turns its tickets into summaries, puts
 * each summary into one of four lists by state, and then adds the last synchronisation date. A
 * failure at any step, whether loading the wallet, building the summaries or reading the sync
 * date, is wrapped by notifyError into a WalletError with CODE_UNEXPECTED_ERROR that keeps the
 * original error as its cause. The state groups match the counts in GetWalletStatusUseCase, so
 * both use cases agree on which tickets are inactive, active, not yet valid or in a final state.
 */
package com.belsavik.justride.sdk.jobs.wallet.get;

import com.belsavik.justride.sdk.error.ConvertedErrorException;
import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.wallet.WalletError;
import com.belsavik.justride.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.justride.sdk.internal.models.ticket.Ticket;
import com.belsavik.justride.sdk.internal.models.ticket.TicketState;
import com.belsavik.justride.sdk.internal.models.wallet.Wallet;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.UseCase;
import com.belsavik.justride.sdk.jobs.ticket.get.GetTicketSummaryListJob;
import com.belsavik.justride.sdk.jobs.ticket.get.GetWalletJob;
import com.belsavik.justride.sdk.jobs.ticket.sync.LastWalletSynchronisationDateJobs;
import com.belsavik.justride.sdk.models.wallet.TicketSummary;
import com.belsavik.justride.sdk.models.wallet.WalletContents;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Nonnull;

public class GetWalletContentsUseCase implements UseCase<WalletContents> {

    @Nonnull
    private final GetWalletJob getWalletJob;
    @Nonnull
    private final GetTicketSummaryListJob getTicketSummaryListJob;
    @Nonnull
    private final LastWalletSynchronisationDateJobs lastWalletSynchronisationDateJobs;
    @Nonnull
    private final ExceptionToErrorConverter exceptionToErrorConverter;

    public GetWalletContentsUseCase(
            @Nonnull final GetWalletJob getWalletJob,
            @Nonnull final GetTicketSummaryListJob getTicketSummaryListJob,
            @Nonnull final LastWalletSynchronisationDateJobs lastWalletSynchronisationDateJobs,
            @Nonnull final ExceptionToErrorConverter exceptionToErrorConverter
    ) {
        this.getWalletJob = getWalletJob;
        this.getTicketSummaryListJob = getTicketSummaryListJob;
        this.lastWalletSynchronisationDateJobs = lastWalletSynchronisationDateJobs;
        this.exceptionToErrorConverter = exceptionToErrorConverter;
    }

    @Nonnull
    @Override
    public JobResult<WalletContents> execute() {
        JobResult<Wallet> getWalletJobResult = getWalletJob.execute();
        if (getWalletJobResult.hasFailed()) {
            return notifyError(getWalletJobResult.getFailure());
        }

        // If the wallet holds no tickets, all four lists stay empty and the builder gets empty
        // lists, not nulls.
        List<Ticket> tickets = getWalletJobResult.getSuccess().getTickets();
        List<TicketSummary> inactive = new ArrayList<>();
        List<TicketSummary> active = new ArrayList<>();
        List<TicketSummary> notYetValid = new ArrayList<>();
        List<TicketSummary> finalState = new ArrayList<>();

        // All summaries are built in one call, so a single failure discards the whole result
        // rather than skipping one ticket.
        JobResult<List<TicketSummary>> getTicketSummaryListJobResult = getTicketSummaryListJob.execute(tickets);
        if (getTicketSummaryListJobResult.hasFailed()) {
            return notifyError(getTicketSummaryListJobResult.getFailure());
        }
        for (TicketSummary ticketSummary : getTicketSummaryListJobResult.getSuccess()) {
            // The summary's state is turned back into a TicketState so the same case groups as the
            // status counts apply.
            TicketState ticketState = TicketState.parse(ticketSummary.getState());
            // For example, tickets in ACTIVE, PENDING_ACTIVE and EXPIRED state give active two
            // entries, finalState one and the other lists none; a state matching no case goes into
            // no list.
            switch (ticketState) {
                case LIVE:
                case LIVE_UNUSABLE:
                    inactive.add(ticketSummary);
                    break;

                case PENDING_ACTIVE:
                case ACTIVE:
                    active.add(ticketSummary);
                    break;

                case BEFORE_VP:
                    notYetValid.add(ticketSummary);
                    break;

                case CANCELLED:
                case REFUNDED:
                case USED:
                case EXPIRED:
                    finalState.add(ticketSummary);
                    break;
            }
        }

        // The sync date is read only after grouping, and if reading it fails, the grouped lists
        // are thrown away.
        Date lastSynchronisationDate;
        try {
            lastSynchronisationDate = lastWalletSynchronisationDateJobs.getLastSynchronisationDate();
        } catch (ConvertedErrorException e) {
            // The exception is first turned into an Error and then wrapped again as a WalletError,
            // so callers see the wallet error code with the converted error as cause.
            return notifyError(exceptionToErrorConverter.convertExceptionToError(e));
        }

        WalletContents walletContents = new WalletContents.Builder()
                .setInactive(inactive)
                .setActive(active)
                .setNotYetValid(notYetValid)
                .setFinalState(finalState)
                .setLastSynchronisationDate(lastSynchronisationDate)
                .build();

        return new JobResult<>(walletContents, null);
    }

    @Nonnull
    private JobResult<WalletContents> notifyError(Error cause) {
        WalletError walletError = new WalletError(
                WalletError.CODE_UNEXPECTED_ERROR,
                "Unexpected error",
                cause);

        return new JobResult<>(null, walletError);
    }
}
