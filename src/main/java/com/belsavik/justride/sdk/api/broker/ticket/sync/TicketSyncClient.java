/*
 * Binds a BrokerClient to the ticket sync endpoint, POSTing a TicketSyncRequest and reading a
 * TicketSyncResponse. TicketSyncClientsModule creates it from the service locator's factory and
 * interceptor.
 */
package com.belsavik.justride.sdk.api.broker.ticket.sync;

import com.belsavik.justride.sdk.api.broker.BrokerClient;
import com.belsavik.justride.sdk.internal.models.network.HttpMethod;
import com.belsavik.justride.sdk.internal.models.ticket.TicketSyncRequest;
import com.belsavik.justride.sdk.internal.models.ticket.TicketSyncResponse;
import com.belsavik.justride.sdk.jobs.network.broker.BrokerHttpJobInterceptor;
import com.belsavik.justride.sdk.jobs.network.broker.TypedBrokerHttpJob;

import javax.annotation.Nonnull;

/**
 * Syncs the wallet with the broker: it sends the sync data of the tickets on the device and gets
 * back the tickets to save and the ids of the tickets to delete.
 */
public class TicketSyncClient extends BrokerClient<TicketSyncRequest, TicketSyncResponse> {

    /**
     * Relative path in the ticket branch, next to the receipt and refund paths.
     */
    public static final String PATH = "ticket/sync";

    public TicketSyncClient(
            @Nonnull final TypedBrokerHttpJob.Factory typedBrokerHttpJobFactory,
            @Nonnull final BrokerHttpJobInterceptor brokerHttpJobInterceptor
    ) {
        // The response class must match TicketSyncResponse in the type arguments, as erasure
        // leaves it the only runtime record of that type.
        super(typedBrokerHttpJobFactory, brokerHttpJobInterceptor, PATH, HttpMethod.POST,
                TicketSyncResponse.class);
    }
}
