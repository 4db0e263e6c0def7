/*
 * Binds a BrokerClient to the refund endpoint, POSTing a RefundRequest and reading a
 * RefundResponse. RefundClientsModule builds it together with RefundPreviewClient, from the same
 * factory and interceptor instances.
 */
package com.belsavik.justride.sdk.api.broker.ticket.refund;

import com.belsavik.justride.sdk.api.broker.BrokerClient;
import com.belsavik.justride.sdk.internal.models.network.HttpMethod;
import com.belsavik.justride.sdk.internal.models.ticket.RefundRequest;
import com.belsavik.justride.sdk.internal.models.ticket.RefundResponse;
import com.belsavik.justride.sdk.jobs.network.broker.BrokerHttpJobInterceptor;
import com.belsavik.justride.sdk.jobs.network.broker.TypedBrokerHttpJob;

import javax.annotation.Nonnull;

/**
 * Refunds a ticket group on the broker for the amount a preview showed; the answer holds the
 * refunded tickets.
 */
public class RefundClient extends BrokerClient<RefundRequest, RefundResponse> {

    /**
     * RefundPreviewClient's path is this one with /preview added.
     */
    public static final String PATH = "ticket/refund";

    public RefundClient(
            @Nonnull final TypedBrokerHttpJob.Factory typedBrokerHttpJobFactory,
            @Nonnull final BrokerHttpJobInterceptor brokerHttpJobInterceptor
    ) {
        // The response class must match RefundResponse in the type arguments.
        super(typedBrokerHttpJobFactory, brokerHttpJobInterceptor, PATH, HttpMethod.POST,
                RefundResponse.class);
    }
}
