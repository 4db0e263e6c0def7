/*
 * Binds a BrokerClient to the product restrictions endpoint: POST with an EmptyBrokerRequest,
 * answered with a ProductRestrictionResponse. Only the path and the two model types set it apart
 * from the other account clients.
 */
package com.belsavik.justride.sdk.api.broker.account;

import com.belsavik.justride.sdk.api.broker.BrokerClient;
import com.belsavik.justride.sdk.internal.models.account.ProductRestrictionResponse;
import com.belsavik.justride.sdk.internal.models.network.EmptyBrokerRequest;
import com.belsavik.justride.sdk.internal.models.network.HttpMethod;
import com.belsavik.justride.sdk.jobs.network.broker.BrokerHttpJobInterceptor;
import com.belsavik.justride.sdk.jobs.network.broker.TypedBrokerHttpJob;

import javax.annotation.Nonnull;

/**
 * Lists the product restrictions available to the user.
 */
public class ProductRestrictionClient extends BrokerClient<EmptyBrokerRequest, ProductRestrictionResponse> {

    /**
     * Relative, with no leading slash, and public so other code can refer to the same endpoint.
     */
    public static final String PATH = "account/productrestrictions";

    public ProductRestrictionClient(
            @Nonnull final TypedBrokerHttpJob.Factory typedBrokerHttpJobFactory,
            @Nonnull final BrokerHttpJobInterceptor brokerHttpJobInterceptor
    ) {
        super(typedBrokerHttpJobFactory, brokerHttpJobInterceptor, PATH, HttpMethod.POST,
                ProductRestrictionResponse.class);
    }
}
