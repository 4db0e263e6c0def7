/*
 * Binds a BrokerClient to the entitlement update endpoint: an UpdateEntitlementRequest is POSTed
 * and the answer read as an UpdateEntitlementResponse. It sits beside CreateEntitlementClient
 * under the entitlements path, though in the update package.
 */
package com.belsavik.justride.sdk.api.broker.account.update;

import com.belsavik.justride.sdk.api.broker.BrokerClient;
import com.belsavik.justride.sdk.internal.models.account.UpdateEntitlementRequest;
import com.belsavik.justride.sdk.internal.models.account.UpdateEntitlementResponse;
import com.belsavik.justride.sdk.internal.models.network.HttpMethod;
import com.belsavik.justride.sdk.jobs.network.broker.BrokerHttpJobInterceptor;
import com.belsavik.justride.sdk.jobs.network.broker.TypedBrokerHttpJob;

import javax.annotation.Nonnull;

/**
 * Updates an entitlement of the logged-in account: its proof ID, or its cancellation.
 */
public class UpdateEntitlementClient extends BrokerClient<UpdateEntitlementRequest, UpdateEntitlementResponse> {

    /**
     * Same branch as the listing and creation paths, ending in /update.
     */
    public static final String PATH = "account/entitlements/update";

    public UpdateEntitlementClient(
            @Nonnull final TypedBrokerHttpJob.Factory typedBrokerHttpJobFactory,
            @Nonnull final BrokerHttpJobInterceptor brokerHttpJobInterceptor
    ) {
        super(typedBrokerHttpJobFactory, brokerHttpJobInterceptor, PATH, HttpMethod.POST,
                UpdateEntitlementResponse.class);
    }
}
