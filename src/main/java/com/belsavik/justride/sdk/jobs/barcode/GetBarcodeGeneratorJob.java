/*
 * Builds a BarcodeGenerator for one ticket, refusing tickets that have no barcode payloads. The
 * generator wraps a BarcodeInternalGenerator that receives both the ticket and the shared
 * GenerateDynamicPayloadJob, which it presumably uses to produce dynamic payloads later. The
 * nested Factory keeps that shared job so that each create call only needs a ticket.
 */
package com.belsavik.justride.sdk.jobs.barcode;

import com.belsavik.justride.sdk.error.ticket.TicketValidationError;
import com.belsavik.justride.sdk.helpers.CollectionUtils;
import com.belsavik.justride.sdk.internal.models.ticket.Ticket;
import com.belsavik.justride.sdk.jobs.Job;
import com.belsavik.justride.sdk.jobs.JobResult;

import javax.annotation.Nonnull;

public class GetBarcodeGeneratorJob implements Job<BarcodeGenerator> {

    @Nonnull
    private final GenerateDynamicPayloadJob generateDynamicPayloadJob;

    @Nonnull
    private final Ticket ticket;

    public GetBarcodeGeneratorJob(
        @Nonnull final GenerateDynamicPayloadJob generateDynamicPayloadJob,
        @Nonnull final Ticket ticket) {

        this.generateDynamicPayloadJob = generateDynamicPayloadJob;
        this.ticket = ticket;
    }

    @Nonnull
    @Override
    public JobResult<BarcodeGenerator> execute() {

        // A null payload list and an empty one both fail here, so a generator is built only for a
        // ticket with at least one payload.
        if (CollectionUtils.isNullOrEmpty(ticket.getPayloads())) {
            final TicketValidationError error = new TicketValidationError(
                TicketValidationError.CODE_NO_BARCODE_PAYLOADS_IN_TICKET,
                "There is no barcode in the ticket"
            );
            return new JobResult<>(null, error);
        }

        final BarcodeInternalGenerator internalGenerator = new BarcodeInternalGenerator(
            generateDynamicPayloadJob, ticket
        );
        final BarcodeGenerator generator = new BarcodeGenerator(internalGenerator);
        return new JobResult<>(generator, null);
    }

    /**
     * Holds the single shared GenerateDynamicPayloadJob and binds it to a new
     * GetBarcodeGeneratorJob for each ticket.
     */
    public static class Factory {

        @Nonnull
        private final GenerateDynamicPayloadJob generateDynamicPayloadJob;

        public Factory(@Nonnull final GenerateDynamicPayloadJob generateDynamicPayloadJob) {
            this.generateDynamicPayloadJob = generateDynamicPayloadJob;
        }

        @Nonnull
        public GetBarcodeGeneratorJob create(@Nonnull final Ticket ticket) {
            return new GetBarcodeGeneratorJob(generateDynamicPayloadJob, ticket);
        }
    }
}
