/*
 * Sends a single resend-receipt request through the broker client and reduces the reply to a plain
 * success or a mapped error. Factory holds the client and binds one ticket id to each use case, so
 * an instance always targets the same ticket. execute builds a fresh request on each call, so the
 * use case can be run again. The reply body is ignored; only whether the call failed matters.
 */
package com.belsavik.justride.sdk.jobs.ticket.receipt;

import com.belsavik.justride.sdk.api.broker.ticket.receipt.ResendReceiptClient;
import com.belsavik.justride.sdk.internal.models.network.EmptyBrokerResponse;
import com.belsavik.justride.sdk.internal.models.ticket.receipt.ResendReceiptRequest;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.UseCase;
import com.belsavik.justride.sdk.jobs.network.broker.BrokerHttpErrorMapper;

import javax.annotation.Nonnull;

/**
 * Asks the broker to send a ticket's purchase receipt again; the result has no value on success
 * and a mapped error on failure.
 */
public class ResendReceiptUseCase implements UseCase<Void> {

    static final String DOMAIN_TICKET_RECEIPT = "ticket.receipt";

    @Nonnull
    private final ResendReceiptClient resendReceiptClient;
    @Nonnull
    private final String ticketId;

    /**
     * The constructor is private, so instances come only from Factory.
     */
    private ResendReceiptUseCase(
            @Nonnull final ResendReceiptClient resendReceiptClient,
            @Nonnull final String ticketId
    ) {
        this.resendReceiptClient = resendReceiptClient;
        this.ticketId = ticketId;
    }

    /**
     * A broker or network failure is mapped under the "ticket.receipt" domain.
     */
    @Nonnull
    @Override
    public JobResult<Void> execute() {
        final ResendReceiptRequest request = new ResendReceiptRequest();
        request.setTicketId(ticketId);

        // The HTTP job's result is used right away, because its execute returns the JobResult
        // directly.
        final JobResult<EmptyBrokerResponse> result =
                resendReceiptClient.getHttpJob(request).execute();
        if (result.hasFailed()) {
            // The mapper is built only on the failure path, so a successful call never creates
            // one.
            final BrokerHttpErrorMapper mapper =
                    new BrokerHttpErrorMapper.Builder(DOMAIN_TICKET_RECEIPT).build();
            return new JobResult<>(null, mapper.mapError(result.getFailure()));
        }
        // Both halves null means success with no value, the Void form of a successful result.
        return new JobResult<>(null, null);
    }

    /**
     * Holds the client; create binds one ticket id to each use case.
     */
    public static class Factory {

        @Nonnull
        private final ResendReceiptClient resendReceiptClient;

        public Factory(@Nonnull final ResendReceiptClient resendReceiptClient) {
            this.resendReceiptClient = resendReceiptClient;
        }

        @Nonnull
        public ResendReceiptUseCase create(@Nonnull final String ticketId) {
            return new ResendReceiptUseCase(resendReceiptClient, ticketId);
        }
    }
}
