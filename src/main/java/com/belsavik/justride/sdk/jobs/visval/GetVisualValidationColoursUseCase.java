/*
 * Builds a visual-validation colour generator for one ticket, but only after three checks pass in
 * order: the API entitlements must include ticket validation, the ticket must load by id, and its
 * state must be active or pending active. A failed check returns a JobResult with a null success
 * and an error, and later steps are skipped. Once all three pass, a job made by the injected
 * factory from the loaded ticket and the dimming flag produces the returned result. The nested
 * Factory keeps the shared dependencies, so callers supply only the ticket id and dimming flag for
 * each use.
 */
package com.belsavik.justride.sdk.jobs.visval;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.ticket.TicketValidationError;
import com.belsavik.justride.sdk.internal.models.ticket.Ticket;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.UseCase;
import com.belsavik.justride.sdk.jobs.config.ApiEntitlements;
import com.belsavik.justride.sdk.jobs.ticket.get.GetTicketJob;

import javax.annotation.Nonnull;

public class GetVisualValidationColoursUseCase implements UseCase<VisualValidationColoursGenerator> {

    private final String ticketId;
    private final boolean dimmingEnabled;
    private final GetTicketJob getTicketJob;
    private final GetVisualValidationColoursJob.Factory getVisualValidationColoursJobFactory;
    private final ApiEntitlements apiEntitlements;

    /**
     * The constructor is package-private, so outside the package instances come only from
     * Factory.create, which fills in the shared dependencies.
     */
    GetVisualValidationColoursUseCase(
        final String ticketId,
        final boolean dimmingEnabled,
        //dependencies
        final GetTicketJob getTicketJob,
        final GetVisualValidationColoursJob.Factory getVisualValidationColoursJobFactory,
        final ApiEntitlements apiEntitlements) {
        this.ticketId = ticketId;
        this.dimmingEnabled = dimmingEnabled;
        this.getTicketJob = getTicketJob;
        this.getVisualValidationColoursJobFactory = getVisualValidationColoursJobFactory;
        this.apiEntitlements = apiEntitlements;
    }

    @Nonnull
    @Override
    public JobResult<VisualValidationColoursGenerator> execute() {
        // The entitlement is checked first, so no ticket lookup happens for a caller without
        // ticket validation.
        if (!apiEntitlements.hasTicketValidation()) {
            return new JobResult<>(
                null,
                new TicketValidationError(
                    TicketValidationError.CODE_NO_ENTITLEMENT,
                    "This API requires the ticket-validation entitlement"));
        }

        final JobResult<Ticket> getTicketJobResult = getTicketJob.execute(ticketId);
        if (getTicketJobResult.hasFailed()) {
            // The ticket job's own error is passed through as it is, unlike the two other
            // failures, which build a TicketValidationError.
            return new JobResult<>(null, getTicketJobResult.getFailure());
        }

        final Ticket ticket = getTicketJobResult.getSuccess();
        // Only tickets whose state reports active or pending active get colours; any other state
        // ends here with CODE_INCORRECT_TICKET_STATE.
        if (!ticket.getState().isActiveOrPendingActive()) {
            final Error error = new TicketValidationError(
                TicketValidationError.CODE_INCORRECT_TICKET_STATE,
                "Ticket is not in an active or pending active state");
            return new JobResult<>(null, error);
        }

        // A new colours job is made on every execute call for this ticket and flag, and its result
        // is returned without further wrapping.
        final GetVisualValidationColoursJob getVisualValidationColoursJob =
            getVisualValidationColoursJobFactory.create(ticket, dimmingEnabled);
        return getVisualValidationColoursJob.execute();
    }


    /**
     * Holds the dependencies that stay the same across calls, so each create call only binds the
     * per-request ticket id and dimming flag.
     */
    public static class Factory {

        private final GetTicketJob getTicketJob;
        private final GetVisualValidationColoursJob.Factory getVisualValidationColoursJobFactory;
        private final ApiEntitlements apiEntitlements;

        public Factory(
            final GetTicketJob getTicketJob,
            final GetVisualValidationColoursJob.Factory getVisualValidationColoursJobFactory,
            final ApiEntitlements apiEntitlements) {
            this.getTicketJob = getTicketJob;
            this.getVisualValidationColoursJobFactory = getVisualValidationColoursJobFactory;
            this.apiEntitlements = apiEntitlements;
        }

        public GetVisualValidationColoursUseCase create(final String ticketId, final boolean dimmingEnabled) {
            return new GetVisualValidationColoursUseCase(
                ticketId,
                dimmingEnabled,
                getTicketJob,
                getVisualValidationColoursJobFactory,
                apiEntitlements);
        }

    }

}
