package com.belsavik.justride.sdk.api.broker.fee;

import com.belsavik.justride.sdk.internal.models.network.HttpMethod;
import com.belsavik.justride.sdk.internal.models.purchase.CalculateFeeRequest;
import com.belsavik.justride.sdk.internal.models.purchase.CalculateFeeResponse;
import com.belsavik.justride.sdk.jobs.network.HttpJob;
import com.belsavik.justride.sdk.jobs.network.broker.TypedBrokerHttpJob;

import javax.annotation.Nonnull;

/**
 * The broker call that works out an order's transaction fee, POST to {@code fee/calculate}.
 */
public class CalculateFeeClient {

    private static final String PATH = "fee/calculate";

    @Nonnull
    private final TypedBrokerHttpJob.Factory typedBrokerHttpJobFactory;

    public CalculateFeeClient(@Nonnull final TypedBrokerHttpJob.Factory typedBrokerHttpJobFactory) {
        this.typedBrokerHttpJobFactory = typedBrokerHttpJobFactory;
    }

    /**
     * @return a job that sends the request when executed.
     */
    @Nonnull
    public HttpJob<CalculateFeeResponse> getHttpJob(@Nonnull final CalculateFeeRequest request) {
        return typedBrokerHttpJobFactory.create(PATH, HttpMethod.POST, request, CalculateFeeResponse.class);
    }
}
