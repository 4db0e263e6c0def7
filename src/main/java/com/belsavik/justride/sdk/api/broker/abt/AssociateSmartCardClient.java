/*
 * Broker client for associating a smart card. It posts an AssociateSmartCardBrokerRequest to its
 * path and reads the answer as the account's tokens. It receives the interceptor, so every job it
 * gives is wrapped by it.
 */
package com.belsavik.justride.sdk.api.broker.abt;

import com.belsavik.justride.sdk.api.broker.BrokerClient;
import com.belsavik.justride.sdk.internal.models.abt.AssociateSmartCardBrokerRequest;
import com.belsavik.justride.sdk.internal.models.abt.GetAllAccountTokensBrokerResponse;
import com.belsavik.justride.sdk.internal.models.network.HttpMethod;
import com.belsavik.justride.sdk.jobs.network.broker.BrokerHttpJobInterceptor;
import com.belsavik.justride.sdk.jobs.network.broker.TypedBrokerHttpJob;

import javax.annotation.Nonnull;

/**
 * Associates the smart card with the given inventory control number with the logged-in account,
 * and gives the account's tokens afterwards. The device is authenticated first.
 */
public class AssociateSmartCardClient
        extends BrokerClient<AssociateSmartCardBrokerRequest, GetAllAccountTokensBrokerResponse> {

    /**
     * Public, so other code can refer to the same path value; the base class passes it to the job
     * factory.
     */
    public static final String PATH = "abt/smartCard/associate";

    public AssociateSmartCardClient(
            @Nonnull final TypedBrokerHttpJob.Factory typedBrokerHttpJobFactory,
            @Nonnull final BrokerHttpJobInterceptor brokerHttpJobInterceptor
    ) {
        // POST, with the same response class that GetAllAccountTokensClient reads.
        super(typedBrokerHttpJobFactory, brokerHttpJobInterceptor, PATH, HttpMethod.POST,
                GetAllAccountTokensBrokerResponse.class);
    }
}
