/*
 * Binds a BrokerClient to the tokens endpoint, POSTing a TokensRequest and reading a
 * TokensResponse. The one path serves tokens for every service named in the class comment.
 */
package com.belsavik.justride.sdk.api.broker.token;

import com.belsavik.justride.sdk.api.broker.BrokerClient;
import com.belsavik.justride.sdk.internal.models.network.HttpMethod;
import com.belsavik.justride.sdk.internal.models.token.TokensRequest;
import com.belsavik.justride.sdk.internal.models.token.TokensResponse;
import com.belsavik.justride.sdk.jobs.network.broker.BrokerHttpJobInterceptor;
import com.belsavik.justride.sdk.jobs.network.broker.TypedBrokerHttpJob;

import javax.annotation.Nonnull;

/**
 * Gets a token for one of the SDK's other services (ETA, data store, payments) from the broker.
 * The device is authenticated first, since the broker issues the token to the device's session.
 */
public class TokensClient extends BrokerClient<TokensRequest, TokensResponse> {

    /**
     * A single segment, unlike the nested paths of the other clients.
     */
    public static final String PATH = "tokens";

    public TokensClient(
            @Nonnull final TypedBrokerHttpJob.Factory typedBrokerHttpJobFactory,
            @Nonnull final BrokerHttpJobInterceptor brokerHttpJobInterceptor
    ) {
        // Built with the interceptor, unlike the device authentication clients, which take none.
        super(typedBrokerHttpJobFactory, brokerHttpJobInterceptor, PATH, HttpMethod.POST,
                TokensResponse.class);
    }
}
