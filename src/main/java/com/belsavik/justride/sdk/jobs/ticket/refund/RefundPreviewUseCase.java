/*
 * Produces a refund preview for one stored ticket in three steps: look up the ticket locally, ask
 * the server for refund details of that ticket's group, then shape the details with
 * RefundPreviewFactory. Each step runs only if the one before it succeeded. A failed lookup
 * becomes RefundError CODE_NO_TICKET_FOUND with the lookup error as cause, and a failed server
 * call is translated by BrokerHttpErrorMapper. The constructor is private, so instances come from
 * the Factory, which binds one ticket id to the shared collaborators.
 */
package com.belsavik.justride.sdk.jobs.ticket.refund;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.constants.TicketManagementErrorConstants;
import com.belsavik.justride.sdk.error.ticket.RefundError;
import com.belsavik.justride.sdk.internal.models.ticket.RefundDetails;
import com.belsavik.justride.sdk.internal.models.ticket.Ticket;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.UseCase;
import com.belsavik.justride.sdk.jobs.network.broker.BrokerHttpErrorMapper;
import com.belsavik.justride.sdk.jobs.ticket.get.GetTicketJob;
import com.belsavik.justride.sdk.models.ticket.RefundPreview;

import javax.annotation.Nonnull;

public class RefundPreviewUseCase implements UseCase<RefundPreview> {

    @Nonnull
    private final RefundPreviewJob.Factory refundPreviewJobFactory;
    @Nonnull
    private final GetTicketJob getTicketJob;
    @Nonnull
    private final RefundPreviewFactory refundPreviewFactory;
    /**
     * Fixed at creation, so each instance previews exactly one ticket.
     */
    @Nonnull
    private final String ticketId;

    private RefundPreviewUseCase(
            @Nonnull final RefundPreviewJob.Factory refundPreviewJobFactory,
            @Nonnull final GetTicketJob getTicketJob,
            @Nonnull final RefundPreviewFactory refundPreviewFactory,
            @Nonnull final String ticketId) {
        this.refundPreviewJobFactory = refundPreviewJobFactory;
        this.getTicketJob = getTicketJob;
        this.refundPreviewFactory = refundPreviewFactory;
        this.ticketId = ticketId;
    }

    @Nonnull
    @Override
    public JobResult<RefundPreview> execute() {
        final JobResult<Ticket> ticketResult = getTicketJob.execute(ticketId);
        // Any lookup failure, whatever its kind, is reported as no ticket found, with the original
        // error kept as cause.
        if (ticketResult.hasFailed()) {
            final RefundError error = new RefundError(
                    RefundError.CODE_NO_TICKET_FOUND,
                    "No ticket found",
                    ticketResult.getFailure());

            return new JobResult<>(null, error);
        }

        // The server is queried by the ticket's group id, not by ticketId.
        final String groupId = ticketResult.getSuccess().getGroupId();
        final RefundPreviewJob refundPreviewJob = refundPreviewJobFactory.create(groupId);
        final JobResult<RefundDetails> detailsResult = refundPreviewJob.execute();
        if (detailsResult.hasFailed()) {
            return notifyHttpError(detailsResult.getFailure());
        }

        final RefundDetails refundDetails = detailsResult.getSuccess();
        final RefundPreview refundPreview = refundPreviewFactory.create(refundDetails);
        return new JobResult<>(refundPreview, null);
    }

    private JobResult<RefundPreview> notifyHttpError(final Error failure) {
        // A new mapper is built on each failure. It has one explicit mapping: the TicketManagement
        // unsupported-brand code becomes RefundError CODE_UNSUPPORTED with message Unsupported.
        // Other errors are left to BrokerHttpErrorMapper's own handling under the ticket.refund
        // argument given to its Builder.
        final BrokerHttpErrorMapper mapper = new BrokerHttpErrorMapper.Builder("ticket.refund")
                .addErrorMapping(
                        "TicketManagement",
                        TicketManagementErrorConstants.CODE_UNSUPPORTED_BRAND,
                        "ticket.refund",
                        RefundError.CODE_UNSUPPORTED,
                        "Unsupported")
                .build();

        return new JobResult<>(null, mapper.mapError(failure));
    }

    public static class Factory {

        @Nonnull
        private final RefundPreviewJob.Factory refundPreviewJobFactory;
        @Nonnull
        private final GetTicketJob getTicketJob;
        @Nonnull
        private final RefundPreviewFactory refundPreviewFactory;

        public Factory(
                @Nonnull final RefundPreviewJob.Factory refundPreviewJobFactory,
                @Nonnull final GetTicketJob getTicketJob,
                @Nonnull final RefundPreviewFactory refundPreviewFactory) {

            this.refundPreviewJobFactory = refundPreviewJobFactory;
            this.getTicketJob = getTicketJob;
            this.refundPreviewFactory = refundPreviewFactory;
        }

        /**
         * Each call makes a new use case for the given ticket id while reusing the same
         * collaborators.
         */
        public RefundPreviewUseCase create(@Nonnull final String ticketId) {
            return new RefundPreviewUseCase(
                    refundPreviewJobFactory,
                    getTicketJob,
                    refundPreviewFactory,
                    ticketId);
        }
    }
}
