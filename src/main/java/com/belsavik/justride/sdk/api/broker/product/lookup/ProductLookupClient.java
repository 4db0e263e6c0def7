/*
 * Binds a BrokerClient to product lookup, POSTing a ProductLookupRequest and reading a
 * ProductLookupResponse, both from the purchase package like the fee models.
 */
package com.belsavik.justride.sdk.api.broker.product.lookup;

import com.belsavik.justride.sdk.api.broker.BrokerClient;
import com.belsavik.justride.sdk.internal.models.network.HttpMethod;
import com.belsavik.justride.sdk.internal.models.purchase.ProductLookupRequest;
import com.belsavik.justride.sdk.internal.models.purchase.ProductLookupResponse;
import com.belsavik.justride.sdk.jobs.network.broker.BrokerHttpJobInterceptor;
import com.belsavik.justride.sdk.jobs.network.broker.TypedBrokerHttpJob;

import javax.annotation.Nonnull;

/**
 * The broker call that looks up the brand's products, POST to {@code product/lookup}.
 */
public class ProductLookupClient extends BrokerClient<ProductLookupRequest, ProductLookupResponse> {

    /**
     * Kept private, so the path can only be changed here and no other class depends on its value.
     */
    private static final String PATH = "product/lookup";

    public ProductLookupClient(
            @Nonnull final TypedBrokerHttpJob.Factory typedBrokerHttpJobFactory,
            @Nonnull final BrokerHttpJobInterceptor brokerHttpJobInterceptor
    ) {
        // The interceptor is passed through, so lookups are built like the other intercepted
        // calls.
        super(typedBrokerHttpJobFactory, brokerHttpJobInterceptor, PATH, HttpMethod.POST,
                ProductLookupResponse.class);
    }
}
