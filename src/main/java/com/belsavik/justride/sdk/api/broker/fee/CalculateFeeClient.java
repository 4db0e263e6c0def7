/*
 * Binds a BrokerClient to fee calculation, POSTing a CalculateFeeRequest and reading a
 * CalculateFeeResponse. The models come from the purchase package, not from a fee one.
 */
package com.belsavik.justride.sdk.api.broker.fee;

import com.belsavik.justride.sdk.api.broker.BrokerClient;
import com.belsavik.justride.sdk.internal.models.network.HttpMethod;
import com.belsavik.justride.sdk.internal.models.purchase.CalculateFeeRequest;
import com.belsavik.justride.sdk.internal.models.purchase.CalculateFeeResponse;
import com.belsavik.justride.sdk.jobs.network.broker.BrokerHttpJobInterceptor;
import com.belsavik.justride.sdk.jobs.network.broker.TypedBrokerHttpJob;

import javax.annotation.Nonnull;

/**
 * The broker call that works out an order's transaction fee, POST to {@code fee/calculate}.
 */
public class CalculateFeeClient extends BrokerClient<CalculateFeeRequest, CalculateFeeResponse> {

    /**
     * Private, unlike the public PATH constants of the account clients, so no other class can
     * refer to this endpoint through it.
     */
    private static final String PATH = "fee/calculate";

    public CalculateFeeClient(
            @Nonnull final TypedBrokerHttpJob.Factory typedBrokerHttpJobFactory,
            @Nonnull final BrokerHttpJobInterceptor brokerHttpJobInterceptor
    ) {
        super(typedBrokerHttpJobFactory, brokerHttpJobInterceptor, PATH, HttpMethod.POST,
                CalculateFeeResponse.class);
    }
}
