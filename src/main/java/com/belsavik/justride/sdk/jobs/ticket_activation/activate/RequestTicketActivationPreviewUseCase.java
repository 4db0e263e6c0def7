/*
 * Builds a TicketActivationPreview through a chain of steps, each of which ends execute with a
 * failure when it fails. The steps are the entitlement check, loading the ticket by id through
 * GetTicketJob, the static activatable check of ActivateTicketJob, and the usage period
 * calculation for the loaded ticket. Only after all of these pass are the activation summary and
 * the optional usage period summary built and combined with the ticket id. The Factory holds every
 * collaborator and binds one ticket id per use case. That id is what
 * ConfirmTicketActivationUseCase.Factory later reads back from the preview.
 */
package com.belsavik.justride.sdk.jobs.ticket_activation.activate;

import com.belsavik.justride.sdk.error.ticket_activation.TicketActivationError;
import com.belsavik.justride.sdk.internal.models.ticket.Ticket;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.UseCase;
import com.belsavik.justride.sdk.jobs.config.ApiEntitlements;
import com.belsavik.justride.sdk.jobs.ticket.get.ActivationSummaryFactory;
import com.belsavik.justride.sdk.jobs.ticket.get.GetTicketJob;
import com.belsavik.justride.sdk.jobs.ticket.usage_period.GetUsagePeriodCalculationResultJob;
import com.belsavik.justride.sdk.models.ticket.ActivationSummary;
import com.belsavik.justride.sdk.models.ticket_activation.TicketActivationPreview;
import com.belsavik.justride.sdk.models.ticket_activation.UsagePeriodSummary;
import com.belsavik.justride.usagePeriodCalculator.UsagePeriodCalculationResult;

import javax.annotation.Nonnull;

/**
 * Shows what activating a ticket now would mean, without activating it: its activation summary and
 * the usage period the activation would fall in.
 */
public class RequestTicketActivationPreviewUseCase implements UseCase<TicketActivationPreview> {

    @Nonnull
    private final GetTicketJob getTicketJob;
    @Nonnull
    private final ActivationSummaryFactory activationSummaryFactory;
    @Nonnull
    private final GetUsagePeriodCalculationResultJob getUsagePeriodCalculationResultJob;
    @Nonnull
    private final UsagePeriodSummaryFactory usagePeriodSummaryFactory;
    @Nonnull
    private final ApiEntitlements apiEntitlements;
    /**
     * The same predicate is handed to ActivateTicketJob.checkActivatable, so the
     * remaining-activations rule is defined in one place.
     */
    @Nonnull
    private final HasRemainingActivationsPredicate hasRemainingActivationsPredicate;
    /**
     * The ticket is loaded by this id, and the same value is placed in the preview; the loaded
     * Ticket is never asked for its own id.
     */
    @Nonnull
    private final String ticketId;

    /**
     * Private, so instances come only from Factory.create.
     */
    private RequestTicketActivationPreviewUseCase(
            @Nonnull final GetTicketJob getTicketJob,
            @Nonnull final ActivationSummaryFactory activationSummaryFactory,
            @Nonnull final GetUsagePeriodCalculationResultJob getUsagePeriodCalculationResultJob,
            @Nonnull final UsagePeriodSummaryFactory usagePeriodSummaryFactory,
            @Nonnull final ApiEntitlements apiEntitlements,
            @Nonnull final HasRemainingActivationsPredicate hasRemainingActivationsPredicate,
            @Nonnull final String ticketId
    ) {
        this.getTicketJob = getTicketJob;
        this.activationSummaryFactory = activationSummaryFactory;
        this.getUsagePeriodCalculationResultJob = getUsagePeriodCalculationResultJob;
        this.usagePeriodSummaryFactory = usagePeriodSummaryFactory;
        this.apiEntitlements = apiEntitlements;
        this.hasRemainingActivationsPredicate = hasRemainingActivationsPredicate;
        this.ticketId = ticketId;
    }

    /**
     * Fails as the activation itself would; a usage period that cannot be worked out is an
     * unexpected error.
     */
    @Nonnull
    @Override
    public JobResult<TicketActivationPreview> execute() {
        // Checked first, so no ticket is loaded and nothing is calculated without the entitlement.
        if (!apiEntitlements.hasTicketActivation()) {
            return new JobResult<>(null, new TicketActivationError(
                    TicketActivationError.CODE_NO_ENTITLEMENT,
                    TicketActivationError.DESCRIPTION_NO_ENTITLEMENT,
                    null));
        }

        final JobResult<Ticket> ticketResult = getTicketJob.execute(ticketId);
        // Every failure of the load, whatever its kind, is reported as CODE_NO_TICKET_FOUND, with
        // the original failure kept as the cause.
        if (ticketResult.hasFailed()) {
            return new JobResult<>(null, new TicketActivationError(
                    TicketActivationError.CODE_NO_TICKET_FOUND,
                    TicketActivationError.DESCRIPTION_NO_TICKET_FOUND,
                    ticketResult.getFailure()));
        }
        final Ticket ticket = ticketResult.getSuccess();

        // Runs against the ticket as just loaded, before any usage period work, so a ticket that
        // cannot be activated never reaches the calculation.
        final JobResult<Void> activatableResult =
                ActivateTicketJob.checkActivatable(ticket, hasRemainingActivationsPredicate);
        if (activatableResult.hasFailed()) {
            // The failure is passed on as it is, not wrapped. A new JobResult is needed only
            // because the result type here is a preview rather than Void.
            return new JobResult<>(null, activatableResult.getFailure());
        }

        // The ticket is not activated yet, so the calculation gives the period of an activation
        // made now.
        final JobResult<UsagePeriodCalculationResult> usagePeriodResult =
                getUsagePeriodCalculationResultJob.execute(ticket);
        // A calculation failure is wrapped as CODE_UNEXPECTED_ERROR, with a literal description
        // and the original failure as the cause.
        if (usagePeriodResult.hasFailed()) {
            return new JobResult<>(null, new TicketActivationError(
                    TicketActivationError.CODE_UNEXPECTED_ERROR,
                    "Unexpected error",
                    usagePeriodResult.getFailure()));
        }

        // A successful calculation can still carry no result. The preview then has a null usage
        // period summary instead of failing.
        UsagePeriodSummary usagePeriodSummary = null;
        if (usagePeriodResult.getSuccess() != null) {
            usagePeriodSummary = usagePeriodSummaryFactory.create(usagePeriodResult.getSuccess());
        }

        // Built from the same Ticket instance the checks used, so the summary and the checks
        // describe one read of the ticket.
        final ActivationSummary activationSummary =
                activationSummaryFactory.create(ticket.getActivationDetails());
        // A null failure marks the result as a success.
        return new JobResult<>(
                new TicketActivationPreview(ticketId, activationSummary, usagePeriodSummary),
                null);
    }

    /**
     * Holds the shared collaborators; create binds one ticket id to each use case.
     */
    public static class Factory {

        @Nonnull
        private final GetTicketJob getTicketJob;
        @Nonnull
        private final ActivationSummaryFactory activationSummaryFactory;
        @Nonnull
        private final GetUsagePeriodCalculationResultJob getUsagePeriodCalculationResultJob;
        @Nonnull
        private final UsagePeriodSummaryFactory usagePeriodSummaryFactory;
        @Nonnull
        private final ApiEntitlements apiEntitlements;
        @Nonnull
        private final HasRemainingActivationsPredicate hasRemainingActivationsPredicate;

        public Factory(
                @Nonnull final GetTicketJob getTicketJob,
                @Nonnull final ActivationSummaryFactory activationSummaryFactory,
                @Nonnull final GetUsagePeriodCalculationResultJob getUsagePeriodCalculationResultJob,
                @Nonnull final UsagePeriodSummaryFactory usagePeriodSummaryFactory,
                @Nonnull final ApiEntitlements apiEntitlements,
                @Nonnull final HasRemainingActivationsPredicate hasRemainingActivationsPredicate
        ) {
            this.getTicketJob = getTicketJob;
            this.activationSummaryFactory = activationSummaryFactory;
            this.getUsagePeriodCalculationResultJob = getUsagePeriodCalculationResultJob;
            this.usagePeriodSummaryFactory = usagePeriodSummaryFactory;
            this.apiEntitlements = apiEntitlements;
            this.hasRemainingActivationsPredicate = hasRemainingActivationsPredicate;
        }

        @Nonnull
        public RequestTicketActivationPreviewUseCase create(@Nonnull final String ticketId) {
            // Every use case made shares all the collaborators; only ticketId differs between
            // them.
            return new RequestTicketActivationPreviewUseCase(
                    getTicketJob,
                    activationSummaryFactory,
                    getUsagePeriodCalculationResultJob,
                    usagePeriodSummaryFactory,
                    apiEntitlements,
                    hasRemainingActivationsPredicate,
                    ticketId);
        }
    }
}
