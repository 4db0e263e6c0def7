/*
 * Applies the same entitlement gate as ActivateTicketUseCase, but the use case is built from a
 * TicketActivationPreview. The Factory takes only the preview's ticket id and builds an
 * ActivateTicketJob for it, so nothing else in the preview affects what execute does. The
 * activation summary and usage period carried by the preview are ignored. execute returns either
 * the entitlement error or whatever that job returns.
 */
package com.belsavik.justride.sdk.jobs.ticket_activation.activate;

import com.belsavik.justride.sdk.error.ticket_activation.TicketActivationError;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.UseCase;
import com.belsavik.justride.sdk.jobs.config.ApiEntitlements;
import com.belsavik.justride.sdk.models.ticket_activation.TicketActivationPreview;

import javax.annotation.Nonnull;

/**
 * Activates the ticket of a confirmed activation preview, checking the ticket again as it is now,
 * so confirming the same preview twice activates it once.
 */
public class ConfirmTicketActivationUseCase implements UseCase<Void> {

    @Nonnull
    private final ApiEntitlements apiEntitlements;
    @Nonnull
    private final ActivateTicketJob activateTicketJob;

    /**
     * Private, so instances come only from Factory.create.
     */
    private ConfirmTicketActivationUseCase(
            @Nonnull final ApiEntitlements apiEntitlements,
            @Nonnull final ActivateTicketJob activateTicketJob
    ) {
        this.apiEntitlements = apiEntitlements;
        this.activateTicketJob = activateTicketJob;
    }

    @Nonnull
    @Override
    public JobResult<Void> execute() {
        // The entitlement is checked here on its own, independent of any check made when the
        // preview was requested. The job is not run when it fails.
        if (!apiEntitlements.hasTicketActivation()) {
            return new JobResult<>(null, new TicketActivationError(
                    TicketActivationError.CODE_NO_ENTITLEMENT,
                    TicketActivationError.DESCRIPTION_NO_ENTITLEMENT,
                    null));
        }
        // The job knows only the ticket id, so any check of the ticket's state happens inside it
        // and not against the values shown in the preview.
        return activateTicketJob.execute();
    }

    /**
     * Holds the shared collaborators; create binds one preview's ticket to each use case.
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

        @Nonnull
        public ConfirmTicketActivationUseCase create(@Nonnull final TicketActivationPreview preview) {
            // getTicketId is read once, at creation. The preview object itself is not kept by the
            // use case.
            return new ConfirmTicketActivationUseCase(
                    apiEntitlements,
                    activateTicketJobFactory.create(preview.getTicketId()));
        }
    }
}
