/*
 * Checks the ticket-details entitlement, loads the ticket through GetTicketJob and converts it
 * with TicketDetailsFactory. The entitlement error constants are package-private so that
 * GetAllTicketDetailsUseCase can report the same domain, code and description.
 */
package com.belsavik.justride.sdk.jobs.ticket.get;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.internal.models.ticket.Ticket;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.config.ApiEntitlements;
import com.belsavik.justride.sdk.models.ticket.TicketDetails;

import javax.annotation.Nonnull;

/**
 * Returns the details of one ticket. It is shared, so the ticket id is given to each execute.
 */
public class GetTicketDetailsUseCase {

    static final String DOMAIN_TICKET_DETAILS = "ticket.details";
    static final Integer CODE_NO_ENTITLEMENT = 100;
    static final String DESCRIPTION_NO_ENTITLEMENT =
            "This API requires the ticket-details entitlement";

    @Nonnull
    private final GetTicketJob getTicketJob;
    @Nonnull
    private final ApiEntitlements apiEntitlements;
    @Nonnull
    private final TicketDetailsFactory ticketDetailsFactory;

    public GetTicketDetailsUseCase(
            @Nonnull final GetTicketJob getTicketJob,
            @Nonnull final ApiEntitlements apiEntitlements,
            @Nonnull final TicketDetailsFactory ticketDetailsFactory
    ) {
        this.getTicketJob = getTicketJob;
        this.apiEntitlements = apiEntitlements;
        this.ticketDetailsFactory = ticketDetailsFactory;
    }

    /**
     * Without the ticket-details entitlement no ticket is read; a failure to load or build is
     * returned as it is.
     */
    @Nonnull
    public JobResult<TicketDetails> execute(@Nonnull final String ticketId) {
        // Checked before the ticket is loaded, so nothing is read for a caller without the
        // entitlement.
        if (!apiEntitlements.hasTicketDetails()) {
            return new JobResult<>(null, new Error(
                    DOMAIN_TICKET_DETAILS, CODE_NO_ENTITLEMENT, DESCRIPTION_NO_ENTITLEMENT));
        }

        final JobResult<Ticket> ticketResult = getTicketJob.execute(ticketId);
        if (ticketResult.hasFailed()) {
            // Unlike the all-tickets use case, a load failure is not wrapped in a WalletError.
            return new JobResult<>(null, ticketResult.getFailure());
        }

        // Conversion failures also come back from the factory unchanged.
        return ticketDetailsFactory.convert(ticketResult.getSuccess());
    }
}
