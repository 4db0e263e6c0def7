/*
 * Binds a BrokerClient to the entitlement creation endpoint, POSTing a CreateEntitlementRequest
 * and reading back a CreateEntitlementResponse. The path adds /create to the entitlements listing
 * path, so both live under the same account/entitlements branch.
 */
package com.belsavik.justride.sdk.api.broker.account.create;

import com.belsavik.justride.sdk.api.broker.BrokerClient;
import com.belsavik.justride.sdk.internal.models.account.CreateEntitlementRequest;
import com.belsavik.justride.sdk.internal.models.account.CreateEntitlementResponse;
import com.belsavik.justride.sdk.internal.models.network.HttpMethod;
import com.belsavik.justride.sdk.jobs.network.broker.BrokerHttpJobInterceptor;
import com.belsavik.justride.sdk.jobs.network.broker.TypedBrokerHttpJob;

import javax.annotation.Nonnull;

/**
 * Creates an entitlement of the logged-in account for a product restriction.
 */
public class CreateEntitlementClient extends BrokerClient<CreateEntitlementRequest, CreateEntitlementResponse> {

    public static final String PATH = "account/entitlements/create";

    public CreateEntitlementClient(
            @Nonnull final TypedBrokerHttpJob.Factory typedBrokerHttpJobFactory,
            @Nonnull final BrokerHttpJobInterceptor brokerHttpJobInterceptor
    ) {
        // Passes the interceptor along, as every account client here does; the response class must
        // match the second type argument.
        super(typedBrokerHttpJobFactory, brokerHttpJobInterceptor, PATH, HttpMethod.POST,
                CreateEntitlementResponse.class);
    }
}
