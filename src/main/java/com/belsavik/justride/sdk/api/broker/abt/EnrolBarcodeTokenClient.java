/*
 * Broker client for barcode token enrolment. It posts an empty request to its path and reads the
 * answer as a BarcodeTokenBrokerResponse. The interceptor passed in wraps every job it gives.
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
 * Enrols the logged-in account in the brand's barcode token scheme and gives the new barcode
 * token. The device is authenticated first, as for every account request.
 */
public class EnrolBarcodeTokenClient extends BrokerClient<EmptyBrokerRequest, BarcodeTokenBrokerResponse> {

    /**
     * Differs from GetBarcodeTokenClient's path only by the enrol segment.
     */
    public static final String PATH = "abt/barcodeToken/enrol";

    public EnrolBarcodeTokenClient(
            @Nonnull final TypedBrokerHttpJob.Factory typedBrokerHttpJobFactory,
            @Nonnull final BrokerHttpJobInterceptor brokerHttpJobInterceptor
    ) {
        // POST with an EmptyBrokerRequest; the response class is the same one
        // GetBarcodeTokenClient reads.
        super(typedBrokerHttpJobFactory, brokerHttpJobInterceptor, PATH, HttpMethod.POST,
                BarcodeTokenBrokerResponse.class);
    }
}
