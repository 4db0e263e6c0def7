package com.belsavik.justride.sdk.api.broker.product.lookup;

import com.belsavik.justride.sdk.internal.models.network.HttpMethod;
import com.belsavik.justride.sdk.internal.models.purchase.ProductLookupRequest;
import com.belsavik.justride.sdk.internal.models.purchase.ProductLookupResponse;
import com.belsavik.justride.sdk.jobs.network.HttpJob;
import com.belsavik.justride.sdk.jobs.network.broker.TypedBrokerHttpJob;

import javax.annotation.Nonnull;

/**
 * The broker call that looks up the brand's products, POST to {@code product/lookup}.
 */
public class ProductLookupClient {

    private static final String PATH = "product/lookup";

    @Nonnull
    private final TypedBrokerHttpJob.Factory typedBrokerHttpJobFactory;

    public ProductLookupClient(@Nonnull final TypedBrokerHttpJob.Factory typedBrokerHttpJobFactory) {
        this.typedBrokerHttpJobFactory = typedBrokerHttpJobFactory;
    }

    /**
     * @return a job that sends the request when executed.
     */
    @Nonnull
    public HttpJob<ProductLookupResponse> getHttpJob(@Nonnull final ProductLookupRequest request) {
        return typedBrokerHttpJobFactory.create(PATH, HttpMethod.POST, request, ProductLookupResponse.class);
    }
}
