/*
 * Gates ticket activation behind the brand's entitlement. The Factory pairs the shared
 * ApiEntitlements with an ActivateTicketJob built for one ticket id, and execute checks the
 * entitlement before handing over to that job. The check is made on each call of execute, not when
 * the use case is created.
 */
package com.belsavik.justride.sdk.jobs.ticket_activation.activate;

import com.belsavik.justride.sdk.error.ticket_activation.TicketActivationError;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.UseCase;
import com.belsavik.justride.sdk.jobs.config.ApiEntitlements;

import javax.annotation.Nonnull;

/**
 * Activates a ticket by its id, for brands with the ticket-activation entitlement.
 */
public class ActivateTicketUseCase implements UseCase<Void> {

    @Nonnull
    private final ApiEntitlements apiEntitlements;
    @Nonnull
    private final ActivateTicketJob activateTicketJob;

    /**
     * Private, so instances come only from Factory.create, which has already built the job for the
     * ticket id.
     */
    private ActivateTicketUseCase(
            @Nonnull final ApiEntitlements apiEntitlements,
            @Nonnull final ActivateTicketJob activateTicketJob
    ) {
        this.apiEntitlements = apiEntitlements;
        this.activateTicketJob = activateTicketJob;
    }

    /**
     * Without the entitlement the result is CODE_NO_ENTITLEMENT and nothing is read or written;
     * otherwise it is the activation job's result.
     */
    @Nonnull
    @Override
    public JobResult<Void> execute() {
        // The job is never executed when this fails. The error has a null cause because no lower
        // step ran.
        if (!apiEntitlements.hasTicketActivation()) {
            return new JobResult<>(null, new TicketActivationError(
                    TicketActivationError.CODE_NO_ENTITLEMENT,
                    TicketActivationError.DESCRIPTION_NO_ENTITLEMENT,
                    null));
        }
        // The job's success or failure is returned unchanged and is not wrapped in a
        // TicketActivationError here.
        return activateTicketJob.execute();
    }

    /**
     * Holds the shared collaborators; create binds one ticket id to each use case.
     */
    public static class Factory {

        @Nonnull
        private final ApiEntitlements apiEntitlements;
        @Nonnull
        private final ActivateTicketJob.Factory activateTicketJobFactory;

        public Factory(
                @Nonnull final ApiEntitlements apiEntitlements,
                @Nonnull final ActivateTicketJob.Factory activateTicketJobFactory
        ) {
            this.apiEntitlements = apiEntitlements;
            this.activateTicketJobFactory = activateTicketJobFactory;
        }

        /**
         * Each call builds a new job through activateTicketJobFactory. Use cases for different ids
         * share only the entitlements and the job factory.
         */
        @Nonnull
        public ActivateTicketUseCase create(@Nonnull final String ticketId) {
            return new ActivateTicketUseCase(
                    apiEntitlements,
                    activateTicketJobFactory.create(ticketId));
        }
    }
}
