/*
 * Loads the ticket by id through GetTicketJob and checks it with checkActivatable. It then saves a
 * TicketActivationRecord holding the current time and the next activation number through a new
 * SaveTicketActivationJob. Every failure before the save becomes a TicketActivationError whose
 * code names the step that failed, and a lookup failure is kept as its cause. Factory holds the
 * shared collaborators and binds one ticket id to each job. checkActivatable is static and
 * package-visible, so other code in this package can run the same checks without saving.
 */
package com.belsavik.justride.sdk.jobs.ticket_activation.activate;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.ticket_activation.TicketActivationError;
import com.belsavik.justride.sdk.helpers.CurrentTimeProvider;
import com.belsavik.justride.sdk.internal.models.ticket.Ticket;
import com.belsavik.justride.sdk.internal.models.ticket.TicketState;
import com.belsavik.justride.sdk.jobs.Job;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.ticket.get.GetTicketJob;
import com.belsavik.justride.sdk.jobs.ticket_activation.save.SaveTicketActivationJob;
import com.belsavik.justride.sdk.models.ticket_activation.TicketActivationRecord;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Activates one ticket on the device by recording an activation starting now, which the next wallet
 * sync uploads to the broker.
 */
public class ActivateTicketJob implements Job<Void> {

    @Nonnull
    private final GetTicketJob getTicketJob;
    @Nonnull
    private final HasRemainingActivationsPredicate hasRemainingActivationsPredicate;
    @Nonnull
    private final SaveTicketActivationJob.Factory saveTicketActivationJobFactory;
    @Nonnull
    private final CurrentTimeProvider currentTimeProvider;
    @Nonnull
    private final String ticketId;

    /**
     * The constructor is private, so jobs come only from Factory.
     */
    private ActivateTicketJob(
            @Nonnull final GetTicketJob getTicketJob,
            @Nonnull final HasRemainingActivationsPredicate hasRemainingActivationsPredicate,
            @Nonnull final SaveTicketActivationJob.Factory saveTicketActivationJobFactory,
            @Nonnull final CurrentTimeProvider currentTimeProvider,
            @Nonnull final String ticketId
    ) {
        this.getTicketJob = getTicketJob;
        this.hasRemainingActivationsPredicate = hasRemainingActivationsPredicate;
        this.saveTicketActivationJobFactory = saveTicketActivationJobFactory;
        this.currentTimeProvider = currentTimeProvider;
        this.ticketId = ticketId;
    }

    /**
     * Activates a LIVE ticket that has activations left; a failed save is returned unchanged.
     */
    @Nonnull
    @Override
    public JobResult<Void> execute() {
        // Any lookup failure, whatever its reason, is reported as no ticket found, with the
        // original error kept as cause.
        final JobResult<Ticket> ticketResult = getTicketJob.execute(ticketId);
        if (ticketResult.hasFailed()) {
            return notifyError(
                    TicketActivationError.CODE_NO_TICKET_FOUND,
                    TicketActivationError.DESCRIPTION_NO_TICKET_FOUND,
                    ticketResult.getFailure());
        }
        final Ticket ticket = ticketResult.getSuccess();

        // A failed check returns before any record is created or saved.
        final JobResult<Void> activatableResult = checkActivatable(ticket, hasRemainingActivationsPredicate);
        if (activatableResult.hasFailed()) {
            return activatableResult;
        }

        // The time is read after the checks. The count is one more than the activations already on
        // the ticket, so a ticket with 2 used activations gets a record numbered 3.
        final TicketActivationRecord record = new TicketActivationRecord(
                ticketId,
                currentTimeProvider.provide(),
                ticket.getActivationDetails().getActivations() + 1);
        // A new save job is created from the shared factory for each activation.
        return saveTicketActivationJobFactory.create(ticketId, record).execute();
    }

    /**
     * The checks an activation and its preview share: activations left first, then the state.
     */
    @Nonnull
    static JobResult<Void> checkActivatable(
            @Nonnull final Ticket ticket,
            @Nonnull final HasRemainingActivationsPredicate hasRemainingActivationsPredicate
    ) {
        // The activations check runs first, so a used-up ticket that is also not LIVE reports no
        // activations remaining, not the state error.
        if (!hasRemainingActivationsPredicate.test(ticket.getActivationDetails())) {
            return notifyError(
                    TicketActivationError.CODE_NO_ACTIVATIONS_REMAINING,
                    TicketActivationError.DESCRIPTION_NO_ACTIVATIONS_REMAINING,
                    null);
        }
        if (ticket.getState() != TicketState.LIVE) {
            // The state's broker name is appended after ": " so the error shows which state
            // blocked the activation.
            return notifyError(
                    TicketActivationError.CODE_INCORRECT_TICKET_STATE,
                    TicketActivationError.DESCRIPTION_INCORRECT_TICKET_STATE
                            + ": " + ticket.getState().getBrokerName(),
                    null);
        }
        return new JobResult<>(null, null);
    }

    /**
     * Check failures pass a null cause because they have no underlying error; only the lookup
     * failure passes one.
     */
    @Nonnull
    private static JobResult<Void> notifyError(
            @Nonnull final Integer code,
            @Nonnull final String description,
            @Nullable final Error cause
    ) {
        return new JobResult<>(null, new TicketActivationError(code, description, cause));
    }

    /**
     * Holds the shared collaborators; create binds one ticket id to each job.
     */
    public static class Factory {

        @Nonnull
        private final GetTicketJob getTicketJob;
        @Nonnull
        private final HasRemainingActivationsPredicate hasRemainingActivationsPredicate;
        @Nonnull
        private final SaveTicketActivationJob.Factory saveTicketActivationJobFactory;
        @Nonnull
        private final CurrentTimeProvider currentTimeProvider;

        public Factory(
                @Nonnull final GetTicketJob getTicketJob,
                @Nonnull final HasRemainingActivationsPredicate hasRemainingActivationsPredicate,
                @Nonnull final SaveTicketActivationJob.Factory saveTicketActivationJobFactory,
                @Nonnull final CurrentTimeProvider currentTimeProvider
        ) {
            this.getTicketJob = getTicketJob;
            this.hasRemainingActivationsPredicate = hasRemainingActivationsPredicate;
            this.saveTicketActivationJobFactory = saveTicketActivationJobFactory;
            this.currentTimeProvider = currentTimeProvider;
        }

        /**
         * Each call returns a new job bound to the given id; the factory keeps no per-ticket
         * state, so one instance can be shared.
         */
        @Nonnull
        public ActivateTicketJob create(@Nonnull final String ticketId) {
            return new ActivateTicketJob(
                    getTicketJob,
                    hasRemainingActivationsPredicate,
                    saveTicketActivationJobFactory,
                    currentTimeProvider,
                    ticketId);
        }
    }
}
