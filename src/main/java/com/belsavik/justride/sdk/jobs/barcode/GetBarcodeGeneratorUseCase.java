/*
 * Entry point that returns a BarcodeGenerator for a ticket ID. It checks the ticket-validation
 * entitlement, loads the ticket with GetTicketJob, then runs a GetBarcodeGeneratorJob made by the
 * injected factory. Failures from either job are wrapped in an unexpected-error
 * TicketValidationError that keeps the original error as its cause. The nested Factory holds the
 * shared dependencies so that only the ticket ID changes per use case.
 */
package com.belsavik.justride.sdk.jobs.barcode;

import com.belsavik.justride.sdk.error.ticket.TicketValidationError;
import com.belsavik.justride.sdk.internal.models.ticket.Ticket;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.UseCase;
import com.belsavik.justride.sdk.jobs.config.ApiEntitlements;
import com.belsavik.justride.sdk.jobs.ticket.get.GetTicketJob;

import javax.annotation.Nonnull;

public class GetBarcodeGeneratorUseCase implements UseCase<BarcodeGenerator> {

    private final GetTicketJob getTicketJob;
    private final GetBarcodeGeneratorJob.Factory getBarcodeGeneratorJobFactory;
    private final ApiEntitlements apiEntitlements;
    private final String ticketId;

    GetBarcodeGeneratorUseCase(
        final GetTicketJob getTicketJob,
        final GetBarcodeGeneratorJob.Factory getBarcodeGeneratorJobFactory,
        final ApiEntitlements apiEntitlements,
        final String ticketId) {

        this.getTicketJob = getTicketJob;
        this.getBarcodeGeneratorJobFactory = getBarcodeGeneratorJobFactory;
        this.apiEntitlements = apiEntitlements;
        this.ticketId = ticketId;
    }

    @Nonnull
    @Override
    public JobResult<BarcodeGenerator> execute() {

        // The entitlement is checked before any ticket lookup. Its error keeps the no-entitlement
        // code and is not wrapped as an unexpected error.
        if (!apiEntitlements.hasTicketValidation()) {
            return new JobResult<>(
                null,
                new TicketValidationError(
                    TicketValidationError.CODE_NO_ENTITLEMENT, "This API requires the ticket-validation entitlement")
            );
        }

        // A failed lookup does not reach the generator job. Its error becomes the cause of an
        // unexpected-error result.
        final JobResult<Ticket> ticketResult = getTicketJob.execute(ticketId);

        if (ticketResult.hasFailed()) {
            return notifyUnexpectedError(ticketResult.getFailure());
        }

        final Ticket ticket = ticketResult.getSuccess();
        final JobResult<BarcodeGenerator> barcodeGeneratorResult =
            getBarcodeGeneratorJobFactory.create(ticket).execute();

        // A generator failure, such as the no-payloads error, also reaches the caller as an
        // unexpected error. The specific code is available only through the cause.
        if (barcodeGeneratorResult.hasFailed()) {
            return notifyUnexpectedError(barcodeGeneratorResult.getFailure());
        }

        return new JobResult<>(barcodeGeneratorResult.getSuccess(), null);
    }

    /**
     * Replaces any failure's code with the unexpected-error code, keeping the original error as
     * the cause for diagnosis.
     */
    @Nonnull
    private JobResult<BarcodeGenerator> notifyUnexpectedError(
        final com.belsavik.justride.sdk.error.Error cause
    ) {
        return new JobResult<>(
            null,
            new TicketValidationError(TicketValidationError.CODE_UNEXPECTED_ERROR, "Unexpected error", cause)
        );
    }

    /**
     * Binds the ticket lookup job, generator job factory and entitlements once. Each create call
     * supplies only the ticket ID.
     */
    public static class Factory {

        private final GetTicketJob getTicketJob;
        private final GetBarcodeGeneratorJob.Factory getBarcodeGeneratorJobFactory;
        private final ApiEntitlements apiEntitlements;

        public Factory(
            final GetTicketJob getTicketJob,
            final GetBarcodeGeneratorJob.Factory getBarcodeGeneratorJobFactory,
            final ApiEntitlements apiEntitlements) {

            this.getTicketJob = getTicketJob;
            this.getBarcodeGeneratorJobFactory = getBarcodeGeneratorJobFactory;
            this.apiEntitlements = apiEntitlements;
        }

        public GetBarcodeGeneratorUseCase create(final String ticketId) {
            return new GetBarcodeGeneratorUseCase(
                getTicketJob, getBarcodeGeneratorJobFactory, apiEntitlements, ticketId);
        }
    }
}
