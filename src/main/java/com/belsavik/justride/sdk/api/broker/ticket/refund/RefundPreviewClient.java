/*
 * Binds a BrokerClient to the refund preview endpoint, POSTing a RefundPreviewRequest and reading
 * a RefundPreviewResponse. RefundClient carries out the refund at the parent path; both are
 * registered by RefundClientsModule.
 */
package com.belsavik.justride.sdk.api.broker.ticket.refund;

import com.belsavik.justride.sdk.api.broker.BrokerClient;
import com.belsavik.justride.sdk.internal.models.network.HttpMethod;
import com.belsavik.justride.sdk.internal.models.ticket.RefundPreviewRequest;
import com.belsavik.justride.sdk.internal.models.ticket.RefundPreviewResponse;
import com.belsavik.justride.sdk.jobs.network.broker.BrokerHttpJobInterceptor;
import com.belsavik.justride.sdk.jobs.network.broker.TypedBrokerHttpJob;

import javax.annotation.Nonnull;

/**
 * Asks the broker what refunding a ticket group would give back, without refunding it.
 */
public class RefundPreviewClient extends BrokerClient<RefundPreviewRequest, RefundPreviewResponse> {

    /**
     * The refund path with /preview appended.
     */
    public static final String PATH = "ticket/refund/preview";

    public RefundPreviewClient(
            @Nonnull final TypedBrokerHttpJob.Factory typedBrokerHttpJobFactory,
            @Nonnull final BrokerHttpJobInterceptor brokerHttpJobInterceptor
    ) {
        // Takes the interceptor like RefundClient, so a preview is built the same way as the
        // refund it describes.
        super(typedBrokerHttpJobFactory, brokerHttpJobInterceptor, PATH, HttpMethod.POST,
                RefundPreviewResponse.class);
    }
}
