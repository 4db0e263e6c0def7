/*
 * Performs a refund. It sends the request through RefundClient's HTTP job, then on success deletes
 * the local tickets named by refundableTicketIds and saves the tickets the response lists as
 * refunded. The steps run strictly in that order, so the old tickets are already removed by the
 * time the save runs. The Factory holds the shared client and job factories and binds them to one
 * request and its id list per job.
 */
package com.belsavik.justride.sdk.jobs.ticket.refund;

import com.belsavik.justride.sdk.api.broker.ticket.refund.RefundClient;
import com.belsavik.justride.sdk.error.ticket.RefundError;
import com.belsavik.justride.sdk.internal.models.ticket.RefundRequest;
import com.belsavik.justride.sdk.internal.models.ticket.RefundResponse;
import com.belsavik.justride.sdk.jobs.Job;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.ticket.delete.DeleteTicketsJob;
import com.belsavik.justride.sdk.jobs.ticket.save.SaveTicketsJob;

import java.util.List;

import javax.annotation.Nonnull;

public class RefundJob implements Job<RefundResponse> {

    private final RefundRequest refundRequest;
    /**
     * Ids of the local tickets to delete after the server accepts the refund; they come from the
     * caller, not from the response.
     */
    private final List<String> refundableTicketIds;
    private final RefundClient refundClient;
    private final SaveTicketsJob.Factory saveTicketsJobFactory;
    private final DeleteTicketsJob.Factory deleteTicketsJobFactory;

    /**
     * Package-private, so instances are made through Factory.create.
     */
    RefundJob(
            final RefundRequest refundRequest,
            final List<String> refundableTicketIds,
            final RefundClient refundClient,
            final SaveTicketsJob.Factory saveTicketsJobFactory,
            final DeleteTicketsJob.Factory deleteTicketsJobFactory) {

        this.refundRequest = refundRequest;
        this.refundableTicketIds = refundableTicketIds;
        this.refundClient = refundClient;
        this.saveTicketsJobFactory = saveTicketsJobFactory;
        this.deleteTicketsJobFactory = deleteTicketsJobFactory;
    }

    @Nonnull
    @Override
    public JobResult<RefundResponse> execute() {
        // A new HTTP job is obtained from the client on each execute call.
        final JobResult<RefundResponse> refundResult = refundClient.getHttpJob(refundRequest).execute();

        // An HTTP failure is returned unchanged, without a RefundError wrapper, and the local
        // tickets are kept.
        if (refundResult.hasFailed()) {
            return new JobResult<>(null, refundResult.getFailure());
        }

        // The local copies of the refunded tickets are removed once the server has refunded them.
        deleteTicketsJobFactory.create(refundableTicketIds).execute();

        final RefundResponse refundResponse = refundResult.getSuccess();

        // The refunded tickets returned by the server are stored locally; only this step's outcome
        // can turn a server-side success into an error.
        final JobResult<Void> saveResult = saveTicketsJobFactory.create(refundResponse.getTicketsRefunded())
                .execute();

        if (saveResult.hasFailed()) {
            // A save failure becomes RefundError CODE_UNEXPECTED_ERROR with the save error as
            // cause, and the refund response is not returned even though the server accepted the
            // refund.
            final RefundError refundError = new RefundError(
                    RefundError.CODE_UNEXPECTED_ERROR,
                    "Unexpected error",
                    saveResult.getFailure());
            return new JobResult<>(null, refundError);
        }

        return new JobResult<>(refundResult.getSuccess(), null);
    }

    /**
     * Holds the collaborators shared by all refund jobs, so callers supply only the per-refund
     * request and ticket ids.
     */
    public static class Factory {

        private final RefundClient refundClient;
        private final SaveTicketsJob.Factory saveTicketsJobFactory;
        private final DeleteTicketsJob.Factory deleteTicketsJobFactory;

        public Factory(
                final RefundClient refundClient,
                final SaveTicketsJob.Factory saveTicketsJobFactory,
                final DeleteTicketsJob.Factory deleteTicketsJobFactory) {

            this.refundClient = refundClient;
            this.saveTicketsJobFactory = saveTicketsJobFactory;
            this.deleteTicketsJobFactory = deleteTicketsJobFactory;
        }

        public RefundJob create(
                final RefundRequest refundRequest,
                final List<String> refundableTicketIds) {

            return new RefundJob(
                    refundRequest,
                    refundableTicketIds,
                    refundClient,
                    saveTicketsJobFactory,
                    deleteTicketsJobFactory);
        }
    }
}
