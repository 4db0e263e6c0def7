/*
 * Broker client that lists the account's tokens. It posts an empty request to its path and reads
 * the answer as a GetAllAccountTokensBrokerResponse. Its jobs are wrapped by the interceptor
 * passed in.
 */
package com.belsavik.justride.sdk.api.broker.abt;

import com.belsavik.justride.sdk.api.broker.BrokerClient;
import com.belsavik.justride.sdk.internal.models.abt.GetAllAccountTokensBrokerResponse;
import com.belsavik.justride.sdk.internal.models.network.EmptyBrokerRequest;
import com.belsavik.justride.sdk.internal.models.network.HttpMethod;
import com.belsavik.justride.sdk.jobs.network.broker.BrokerHttpJobInterceptor;
import com.belsavik.justride.sdk.jobs.network.broker.TypedBrokerHttpJob;

import javax.annotation.Nonnull;

/**
 * Lists the logged-in account's tokens and its primary tap-and-ride token. The device is
 * authenticated first.
 */
public class GetAllAccountTokensClient
        extends BrokerClient<EmptyBrokerRequest, GetAllAccountTokensBrokerResponse> {

    /**
     * Handed to the base class along with POST, so every job from this client goes to this path.
     */
    public static final String PATH = "abt/tokens";

    public GetAllAccountTokensClient(
            @Nonnull final TypedBrokerHttpJob.Factory typedBrokerHttpJobFactory,
            @Nonnull final BrokerHttpJobInterceptor brokerHttpJobInterceptor
    ) {
        // POST even though the call only reads, with the same response class as
        // AssociateSmartCardClient.
        super(typedBrokerHttpJobFactory, brokerHttpJobInterceptor, PATH, HttpMethod.POST,
                GetAllAccountTokensBrokerResponse.class);
    }
}
