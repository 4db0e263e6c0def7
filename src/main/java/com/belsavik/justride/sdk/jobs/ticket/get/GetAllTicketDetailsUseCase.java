/*
 * Guards the all-tickets job behind the ticket-details entitlement and turns any job failure into
 * a WalletError. It reuses the domain, code and description of GetTicketDetailsUseCase, so both
 * calls report a missing entitlement the same way.
 */
package com.belsavik.justride.sdk.jobs.ticket.get;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.wallet.WalletError;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.UseCase;
import com.belsavik.justride.sdk.jobs.config.ApiEntitlements;
import com.belsavik.justride.sdk.models.ticket.TicketDetails;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Returns the details of every ticket in the wallet.
 */
public class GetAllTicketDetailsUseCase implements UseCase<List<TicketDetails>> {

    @Nonnull
    private final ApiEntitlements apiEntitlements;
    @Nonnull
    private final GetAllTicketDetailsJob getAllTicketDetailsJob;

    public GetAllTicketDetailsUseCase(
            @Nonnull final ApiEntitlements apiEntitlements,
            @Nonnull final GetAllTicketDetailsJob getAllTicketDetailsJob
    ) {
        this.apiEntitlements = apiEntitlements;
        this.getAllTicketDetailsJob = getAllTicketDetailsJob;
    }

    /**
     * Without the ticket-details entitlement no ticket is read. Any other failure becomes a
     * WalletError with the unexpected-error code, keeping the original as its cause.
     */
    @Nonnull
    @Override
    public JobResult<List<TicketDetails>> execute() {
        // Checked before the job runs, so neither the wallet nor any ticket is read without the
        // entitlement; the error carries the domain ticket.details and the code 100.
        if (!apiEntitlements.hasTicketDetails()) {
            return new JobResult<>(null, new Error(
                    GetTicketDetailsUseCase.DOMAIN_TICKET_DETAILS,
                    GetTicketDetailsUseCase.CODE_NO_ENTITLEMENT,
                    GetTicketDetailsUseCase.DESCRIPTION_NO_ENTITLEMENT));
        }

        final JobResult<List<TicketDetails>> result = getAllTicketDetailsJob.execute();
        if (result.hasFailed()) {
            // Wallet and ticket failures alike end up under the same unexpected-error code, and
            // only the cause tells them apart.
            return new JobResult<>(null, new WalletError(
                    WalletError.CODE_UNEXPECTED_ERROR, "Unexpected error", result.getFailure()));
        }
        return result;
    }
}
