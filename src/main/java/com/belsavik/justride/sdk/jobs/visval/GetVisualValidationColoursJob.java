/*
 * Guards creation of the colours generator on the ticket's state. execute checks
 * isActiveOrPendingActive, and only when that passes does it wrap a fresh internal generator, made
 * with this job's dimming setting, in the public VisualValidationColoursGenerator. The ticket is
 * used only for that check. The colours themselves depend on the time and the dimming setting, not
 * on the ticket.
 */
package com.belsavik.justride.sdk.jobs.visval;

import com.belsavik.justride.sdk.error.ticket.TicketValidationError;
import com.belsavik.justride.sdk.internal.models.ticket.Ticket;
import com.belsavik.justride.sdk.jobs.Job;
import com.belsavik.justride.sdk.jobs.JobResult;

import javax.annotation.Nonnull;

/**
 * Gives the visual validation colours generator for one ticket. Only a ticket that is active or
 * pending active has colours.
 */
public class GetVisualValidationColoursJob implements Job<VisualValidationColoursGenerator> {

    @Nonnull
    private final VisualValidationColoursInternalGenerator.Factory internalGeneratorFactory;
    @Nonnull
    private final Ticket ticket;
    /**
     * Passed straight to the internal generator factory when execute succeeds.
     */
    private final boolean dimmingEnabled;

    private GetVisualValidationColoursJob(
            @Nonnull final VisualValidationColoursInternalGenerator.Factory internalGeneratorFactory,
            @Nonnull final Ticket ticket,
            final boolean dimmingEnabled) {
        this.internalGeneratorFactory = internalGeneratorFactory;
        this.ticket = ticket;
        this.dimmingEnabled = dimmingEnabled;
    }

    /**
     * Fails with CODE_INCORRECT_TICKET_STATE (101), as the use case does, when the ticket is in any other state.
     */
    @Nonnull
    @Override
    public JobResult<VisualValidationColoursGenerator> execute() {
        // The state is checked once, here. The returned generator holds no ticket, so it never
        // checks the state again.
        if (!ticket.getState().isActiveOrPendingActive()) {
            return new JobResult<>(
                    null,
                    new TicketValidationError(
                            TicketValidationError.CODE_INCORRECT_TICKET_STATE,
                            "Ticket is not in an active or pending active state"));
        }

        // Each successful execute builds a new internal generator, and generators share only the
        // factory's collaborators.
        final VisualValidationColoursGenerator generator = new VisualValidationColoursGenerator(
                internalGeneratorFactory.create(dimmingEnabled));
        return new JobResult<>(generator, null);
    }

    /**
     * Holds the internal generator factory; each create binds one ticket and dimming setting.
     */
    public static class Factory {

        @Nonnull
        private final VisualValidationColoursInternalGenerator.Factory internalGeneratorFactory;

        public Factory(@Nonnull final VisualValidationColoursInternalGenerator.Factory internalGeneratorFactory) {
            this.internalGeneratorFactory = internalGeneratorFactory;
        }

        /**
         * @param dimmingEnabled true when the user asked for reduced motion: the colours then
         *                       dim instead of moving.
         */
        @Nonnull
        public GetVisualValidationColoursJob create(@Nonnull final Ticket ticket, final boolean dimmingEnabled) {
            // Nothing is checked at creation; the state check waits until execute.
            return new GetVisualValidationColoursJob(internalGeneratorFactory, ticket, dimmingEnabled);
        }
    }
}
