/*
 * Asks the server for the refund details of one ticket group. It builds a RefundPreviewRequest
 * carrying the group id, runs the client's HTTP job and unwraps the RefundDetails from the
 * response. An HTTP failure is returned unchanged. The Factory binds the shared client to each
 * group id.
 */
package com.belsavik.justride.sdk.jobs.ticket.refund;

import com.belsavik.justride.sdk.api.broker.ticket.refund.RefundPreviewClient;
import com.belsavik.justride.sdk.internal.models.ticket.RefundDetails;
import com.belsavik.justride.sdk.internal.models.ticket.RefundPreviewRequest;
import com.belsavik.justride.sdk.internal.models.ticket.RefundPreviewResponse;
import com.belsavik.justride.sdk.jobs.Job;
import com.belsavik.justride.sdk.jobs.JobResult;

import javax.annotation.Nonnull;

public class RefundPreviewJob implements Job<RefundDetails> {

    private final String groupId;
    private final RefundPreviewClient client;

    /**
     * Package-private, so instances come from Factory.create.
     */
    RefundPreviewJob(final String groupId, final RefundPreviewClient client) {
        this.groupId = groupId;
        this.client = client;
    }

    @Nonnull
    @Override
    public JobResult<RefundDetails> execute() {
        final RefundPreviewRequest refundPreviewRequest = new RefundPreviewRequest();
        refundPreviewRequest.setGroupId(groupId);

        // A fresh request object and HTTP job are made on each execute call.
        final JobResult<RefundPreviewResponse> refundPreviewResult = client.getHttpJob(refundPreviewRequest).execute();

        if (refundPreviewResult.hasFailed()) {
            return new JobResult<>(null, refundPreviewResult.getFailure());
        }

        final RefundDetails refundDetails = refundPreviewResult.getSuccess().getRefundDetails();

        return new JobResult<>(refundDetails, null);
    }

    public static class Factory {

        private final RefundPreviewClient client;

        public Factory(final RefundPreviewClient client) {
            this.client = client;
        }

        public RefundPreviewJob create(final String groupId) {
            return new RefundPreviewJob(groupId, client);
        }
    }
}
