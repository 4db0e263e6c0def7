/*
 * Fixes the arguments of a BrokerClient for reading the account's entitlements. It sets the
 * relative path below, POST as the method and EntitlementsResponse as the answer model. The
 * request type is EmptyBrokerRequest, so the call carries no fields of its own.
 */
package com.belsavik.justride.sdk.api.broker.account;

import com.belsavik.justride.sdk.api.broker.BrokerClient;
import com.belsavik.justride.sdk.internal.models.account.EntitlementsResponse;
import com.belsavik.justride.sdk.internal.models.network.EmptyBrokerRequest;
import com.belsavik.justride.sdk.internal.models.network.HttpMethod;
import com.belsavik.justride.sdk.jobs.network.broker.BrokerHttpJobInterceptor;
import com.belsavik.justride.sdk.jobs.network.broker.TypedBrokerHttpJob;

import javax.annotation.Nonnull;

/**
 * Lists the entitlements of the logged-in account.
 */
public class EntitlementsClient extends BrokerClient<EmptyBrokerRequest, EntitlementsResponse> {

    public static final String PATH = "account/entitlements";

    public EntitlementsClient(
            @Nonnull final TypedBrokerHttpJob.Factory typedBrokerHttpJobFactory,
            @Nonnull final BrokerHttpJobInterceptor brokerHttpJobInterceptor
    ) {
        // The Class argument must match the second type argument, since erasure leaves it as the
        // only runtime record of the response type.
        super(typedBrokerHttpJobFactory, brokerHttpJobInterceptor, PATH, HttpMethod.POST,
                EntitlementsResponse.class);
    }
}
