/*
 * Binds a BrokerClient to the receipt resend endpoint: a ResendReceiptRequest goes out by POST and
 * the answer is read into EmptyBrokerResponse. ReceiptClientsModule creates it, reading the
 * factory and interceptor from the service locator.
 */
package com.belsavik.justride.sdk.api.broker.ticket.receipt;

import com.belsavik.justride.sdk.api.broker.BrokerClient;
import com.belsavik.justride.sdk.internal.models.network.EmptyBrokerResponse;
import com.belsavik.justride.sdk.internal.models.network.HttpMethod;
import com.belsavik.justride.sdk.internal.models.ticket.receipt.ResendReceiptRequest;
import com.belsavik.justride.sdk.jobs.network.broker.BrokerHttpJobInterceptor;
import com.belsavik.justride.sdk.jobs.network.broker.TypedBrokerHttpJob;

import javax.annotation.Nonnull;

/**
 * Asks the broker to send a ticket's purchase receipt again; the answer has an empty body.
 */
public class ResendReceiptClient extends BrokerClient<ResendReceiptRequest, EmptyBrokerResponse> {

    /**
     * Relative path under the ticket branch, shared with the refund and sync paths.
     */
    public static final String PATH = "ticket/receipt/resend";

    public ResendReceiptClient(
            @Nonnull final TypedBrokerHttpJob.Factory typedBrokerHttpJobFactory,
            @Nonnull final BrokerHttpJobInterceptor brokerHttpJobInterceptor
    ) {
        // EmptyBrokerResponse.class must agree with the second type argument.
        super(typedBrokerHttpJobFactory, brokerHttpJobInterceptor, PATH, HttpMethod.POST,
                EmptyBrokerResponse.class);
    }
}
