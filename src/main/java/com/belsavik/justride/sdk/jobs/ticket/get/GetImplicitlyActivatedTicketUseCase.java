/*
 * Loads a single ticket and, when it qualifies for implicit activation, activates it before
 * handing it back. A ticket qualifies when it is in the LIVE state, its activation details mark
 * implicit activation, and it has more than zero activations. After a successful activation the
 * ticket is loaded again so that the returned copy reflects the activation. The nested Factory
 * binds the ticket id both to the use case and to an activation job created for that same id.
 */
package com.belsavik.justride.sdk.jobs.ticket.get;

import com.belsavik.justride.sdk.internal.models.ticket.ActivationDetails;
import com.belsavik.justride.sdk.internal.models.ticket.Ticket;
import com.belsavik.justride.sdk.internal.models.ticket.TicketState;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.UseCase;
import com.belsavik.justride.sdk.jobs.ticket_activation.activate.ActivateTicketJob;

import javax.annotation.Nonnull;

public class GetImplicitlyActivatedTicketUseCase implements UseCase<Ticket> {

    public static class Factory {

        private GetTicketJob getTicketJob;
        private ActivateTicketJob.Factory activateTicketJobFactory;

        public Factory(
                final GetTicketJob getTicketJob,
                final ActivateTicketJob.Factory activateTicketJobFactory
        ) {
            this.getTicketJob = getTicketJob;
            this.activateTicketJobFactory = activateTicketJobFactory;
        }

        public GetImplicitlyActivatedTicketUseCase create(final String ticketId) {
            return new GetImplicitlyActivatedTicketUseCase(
                    getTicketJob,
                    activateTicketJobFactory.create(ticketId),
                    ticketId);
        }

    }

    private GetTicketJob getTicketJob;
    private ActivateTicketJob activateTicketJob;
    private String ticketId;

    GetImplicitlyActivatedTicketUseCase(
            final GetTicketJob getTicketJob,
            final ActivateTicketJob activateTicketJob,
            final String ticketId
    ) {
        this.getTicketJob = getTicketJob;
        this.activateTicketJob = activateTicketJob;
        this.ticketId = ticketId;
    }

    @Override
    @Nonnull
    public JobResult<Ticket> execute() {
        final JobResult<Ticket> getTicketResult = this.getTicketJob.execute(this.ticketId);
        if (getTicketResult.hasFailed()) {
            // A load failure is returned as it is, and no activation is attempted.
            return getTicketResult;
        }

        if (shouldImplicitlyActivateTicket(getTicketResult.getSuccess())) {
            final JobResult<Void> activateTicketResult = this.activateTicketJob.execute();
            if (activateTicketResult.hasFailed()) {
                // When activation fails, the first load result (which succeeded) is returned, so
                // the caller gets the ticket unactivated and sees no activation error.
                return getTicketResult;
            }

            // reload the ticket so the activation is reflected
            return this.getTicketJob.execute(this.ticketId);
        }

        return getTicketResult;
    }

    private boolean shouldImplicitlyActivateTicket(final Ticket ticket) {
        return ticket.getState() == TicketState.LIVE &&
                eligibleForImplicitActivation(ticket.getActivationDetails());
    }

    private boolean eligibleForImplicitActivation(final ActivationDetails activationDetails) {
        // For example, a LIVE ticket with implicit activation and 2 activations qualifies, while
        // one with 0 activations is returned as loaded.
        return activationDetails.isImplicitActivation() &&
                activationDetails.getActivations() > 0;
    }

}
