/*
 * Binds a BrokerClient to the logout endpoint with empty models on both sides: EmptyBrokerRequest
 * carries no fields and the answer is read into EmptyBrokerResponse.
 */
package com.belsavik.justride.sdk.api.broker.account.logout;

import com.belsavik.justride.sdk.api.broker.BrokerClient;
import com.belsavik.justride.sdk.internal.models.network.EmptyBrokerRequest;
import com.belsavik.justride.sdk.internal.models.network.EmptyBrokerResponse;
import com.belsavik.justride.sdk.internal.models.network.HttpMethod;
import com.belsavik.justride.sdk.jobs.network.broker.BrokerHttpJobInterceptor;
import com.belsavik.justride.sdk.jobs.network.broker.TypedBrokerHttpJob;

import javax.annotation.Nonnull;

/**
 * Ends the logged-in account's session on the broker.
 */
public class AccountLogoutClient extends BrokerClient<EmptyBrokerRequest, EmptyBrokerResponse> {

    public static final String PATH = "account/logout";

    public AccountLogoutClient(
            @Nonnull final TypedBrokerHttpJob.Factory typedBrokerHttpJobFactory,
            @Nonnull final BrokerHttpJobInterceptor brokerHttpJobInterceptor
    ) {
        // EmptyBrokerResponse.class matches the second type argument; a class that disagreed with
        // it would break the typing the generic parameters promise.
        super(typedBrokerHttpJobFactory, brokerHttpJobInterceptor, PATH, HttpMethod.POST,
                EmptyBrokerResponse.class);
    }
}
