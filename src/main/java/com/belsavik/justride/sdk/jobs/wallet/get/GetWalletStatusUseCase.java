/*
 * Sums up the wallet as counts: it loads the wallet, counts tickets per state group, takes the
 * unsupported-ticket count from the wallet, and adds the last synchronisation date to a
 * WalletStatus. The groups match those in GetWalletContentsUseCase. Any failure becomes a
 * WalletError with CODE_UNEXPECTED_ERROR that keeps the original error as its cause.
 * WalletJobsModule gives the same instance to SyncTicketsJob.
 */
package com.belsavik.justride.sdk.jobs.wallet.get;

import com.belsavik.justride.sdk.error.ConvertedErrorException;
import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.wallet.WalletError;
import com.belsavik.justride.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.justride.sdk.internal.models.ticket.Ticket;
import com.belsavik.justride.sdk.internal.models.wallet.Wallet;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.UseCase;
import com.belsavik.justride.sdk.jobs.ticket.get.GetWalletJob;
import com.belsavik.justride.sdk.jobs.ticket.sync.LastWalletSynchronisationDateJobs;
import com.belsavik.justride.sdk.models.wallet.WalletStatus;

import java.util.Date;

import javax.annotation.Nonnull;

public class GetWalletStatusUseCase implements UseCase<WalletStatus> {

    @Nonnull
    final GetWalletJob getWalletJob;
    @Nonnull
    private final LastWalletSynchronisationDateJobs lastWalletSynchronisationDateJobs;
    @Nonnull
    private final ExceptionToErrorConverter exceptionToErrorConverter;

    public GetWalletStatusUseCase(
            @Nonnull final GetWalletJob getWalletJob,
            @Nonnull final LastWalletSynchronisationDateJobs lastWalletSynchronisationDateJobs,
            @Nonnull final ExceptionToErrorConverter exceptionToErrorConverter
    ) {
        this.getWalletJob = getWalletJob;
        this.lastWalletSynchronisationDateJobs = lastWalletSynchronisationDateJobs;
        this.exceptionToErrorConverter = exceptionToErrorConverter;
    }

    @Nonnull
    @Override
    public JobResult<WalletStatus> execute() {
        JobResult<Wallet> getWalletJobResult = getWalletJob.execute();
        if (getWalletJobResult.hasFailed()) {
            return notifyError(getWalletJobResult.getFailure());
        }

        int activeTicketCount = 0;
        int inactiveTicketCount = 0;
        int notYetValidTicketCount = 0;
        int finalStateTicketCount = 0;

        // The loop switches on each ticket's state directly; for example, LIVE, LIVE_UNUSABLE and
        // BEFORE_VP tickets give inactive 2, not yet valid 1 and the other counts 0, and a state
        // matching no case is counted nowhere.
        for (Ticket ticket : getWalletJobResult.getSuccess().getTickets()) {
            switch (ticket.getState()) {
            case LIVE:
            case LIVE_UNUSABLE:
                inactiveTicketCount++;
                break;

            case PENDING_ACTIVE:
            case ACTIVE:
                activeTicketCount++;
                break;

            case BEFORE_VP:
                notYetValidTicketCount++;
                break;

            case CANCELLED:
            case REFUNDED:
            case USED:
            case EXPIRED:
                finalStateTicketCount++;
                break;
            }
        }

        // The unsupported count comes from the wallet itself, not from the state loop above.
        int unsupportedTicketsCount = getWalletJobResult.getSuccess().getUnsupportedTicketsCount();
        Date lastSynchronisationDate;
        try {
            // If reading the date fails, the counts already made are thrown away and only the
            // wrapped error is returned.
            lastSynchronisationDate = lastWalletSynchronisationDateJobs.getLastSynchronisationDate();
        } catch (ConvertedErrorException e) {
            return notifyError(exceptionToErrorConverter.convertExceptionToError(e));
        }

        WalletStatus walletStatus = new WalletStatus(
                activeTicketCount,
                inactiveTicketCount,
                notYetValidTicketCount,
                finalStateTicketCount,
                unsupportedTicketsCount,
                lastSynchronisationDate
        );

        return new JobResult<>(walletStatus, null);
    }

    @Nonnull
    private JobResult<WalletStatus> notifyError(Error cause) {
        WalletError walletError = new WalletError(
                WalletError.CODE_UNEXPECTED_ERROR,
                "Unexpected error",
                cause);

        return new JobResult<>(null, walletError);
    }
}
