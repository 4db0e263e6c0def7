/*
 * Turns a refund preview into a refund request and runs a refund job for the preview's refundable
 * ticket ids, returning an empty result on success. When the job fails, its error goes through a
 * broker error mapper built with the "ticket.refund" domain, which has two TicketManagement error
 * codes registered against refund error codes. Instances come only from the nested Factory, which
 * holds one job factory and pairs it with a new preview for each use case.
 */
package com.belsavik.justride.sdk.jobs.ticket.refund;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.constants.TicketManagementErrorConstants;
import com.belsavik.justride.sdk.error.ticket.RefundError;
import com.belsavik.justride.sdk.internal.models.ticket.RefundRequest;
import com.belsavik.justride.sdk.internal.models.ticket.RefundResponse;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.UseCase;
import com.belsavik.justride.sdk.jobs.network.broker.BrokerHttpErrorMapper;
import com.belsavik.justride.sdk.models.ticket.RefundPreview;

import javax.annotation.Nonnull;

public class RefundUseCase implements UseCase<Void> {

    private final RefundJob.Factory refundJobFactory;
    private final RefundPreview refundPreview;

    private RefundUseCase(@Nonnull RefundJob.Factory refundJobFactory,
            @Nonnull RefundPreview refundPreview) {
        this.refundJobFactory = refundJobFactory;
        this.refundPreview = refundPreview;
    }

    @Nonnull
    @Override
    public JobResult<Void> execute() {
        // The request and the ticket id list passed to the job both come from the same preview, so
        // they describe the same refund.
        final RefundRequest refundRequest = new RefundRequest.Factory().create(refundPreview);

        final JobResult<RefundResponse> refundResponseJobResult = refundJobFactory.create(
                refundRequest, refundPreview.getRefundableTicketIds()).execute();

        if (refundResponseJobResult.hasFailed()) {
            return notifyHttpError(refundResponseJobResult.getFailure());
        }
        // Success carries no value, so both the result and the failure are null.
        return new JobResult<>(null, null);
    }

    private JobResult<Void> notifyHttpError(@Nonnull Error cause) {
        // The mapper is rebuilt on every failure; each mapping pairs a TicketManagement code with
        // a RefundError code and message in the "ticket.refund" domain.
        BrokerHttpErrorMapper brokerHttpErrorMapper =
                new BrokerHttpErrorMapper.Builder("ticket.refund")
                .addErrorMapping("TicketManagement",
                        TicketManagementErrorConstants.CODE_UNSUPPORTED_BRAND, "ticket.refund",
                        RefundError.CODE_UNSUPPORTED, "Unsupported")
                .addErrorMapping("TicketManagement",
                        TicketManagementErrorConstants.CODE_INVALID_REFUND_AMOUNT,
                        "ticket.refund",
                        RefundError.CODE_INVALID_REFUND_AMOUNT, "Invalid refund amount")
                .build();

        return new JobResult<>(null, brokerHttpErrorMapper.mapError(cause));
    }

    public static class Factory {
        private final RefundJob.Factory refundJobFactory;

        public Factory(@Nonnull RefundJob.Factory refundJobFactory) {
            this.refundJobFactory = refundJobFactory;
        }

        /**
         * Each call gives a new use case bound to this factory's job factory and the given
         * preview.
         */
        public RefundUseCase create(RefundPreview refundPreview) {
            return new RefundUseCase(refundJobFactory, refundPreview);
        }
    }
}
