/*
 * Broker client for the account's current barcode token. It posts an empty request to its path and
 * reads the answer as a BarcodeTokenBrokerResponse. Every job it gives is wrapped by the
 * interceptor passed in.
 */
package com.belsavik.justride.sdk.api.broker.abt;

import com.belsavik.justride.sdk.api.broker.BrokerClient;
import com.belsavik.justride.sdk.internal.models.abt.BarcodeTokenBrokerResponse;
import com.belsavik.justride.sdk.internal.models.network.EmptyBrokerRequest;
import com.belsavik.justride.sdk.internal.models.network.HttpMethod;
import com.belsavik.justride.sdk.jobs.network.broker.BrokerHttpJobInterceptor;
import com.belsavik.justride.sdk.jobs.network.broker.TypedBrokerHttpJob;

import javax.annotation.Nonnull;

/**
 * Gives the logged-in account's current barcode token, or an answer without a body when the
 * account has none. The device is authenticated first.
 */
public class GetBarcodeTokenClient extends BrokerClient<EmptyBrokerRequest, BarcodeTokenBrokerResponse> {

    /**
     * The enrol client's path with the enrol segment removed.
     */
    public static final String PATH = "abt/barcodeToken";

    public GetBarcodeTokenClient(
            @Nonnull final TypedBrokerHttpJob.Factory typedBrokerHttpJobFactory,
            @Nonnull final BrokerHttpJobInterceptor brokerHttpJobInterceptor
    ) {
        // Same method and response class as EnrolBarcodeTokenClient, so only the path tells the
        // two apart.
        super(typedBrokerHttpJobFactory, brokerHttpJobInterceptor, PATH, HttpMethod.POST,
                BarcodeTokenBrokerResponse.class);
    }
}
