/*
 * Looks up products at the broker. The Factory builds a ProductLookupRequest from the stations,
 * product IDs and date. execute sends that request through ProductLookupClient and returns the
 * products list from the response. Each job holds one fixed request, and execute makes a new HTTP
 * job each time it runs.
 */
package com.belsavik.justride.sdk.jobs.purchase.get;

import com.belsavik.justride.sdk.api.broker.product.lookup.ProductLookupClient;
import com.belsavik.justride.sdk.internal.models.purchase.ProductInternal;
import com.belsavik.justride.sdk.internal.models.purchase.ProductLookupRequest;
import com.belsavik.justride.sdk.internal.models.purchase.ProductLookupResponse;
import com.belsavik.justride.sdk.jobs.Job;
import com.belsavik.justride.sdk.jobs.JobResult;

import java.util.Date;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Looks up the brand's products at the broker. A failure of the call is returned unchanged.
 */
public class ProductLookupJob implements Job<List<ProductInternal>> {

    @Nonnull
    private final ProductLookupClient productLookupClient;
    /**
     * Built once in Factory.create, so every execute of this job sends the same request.
     */
    @Nonnull
    private final ProductLookupRequest request;

    /**
     * Package-private; jobs come from Factory.create.
     */
    ProductLookupJob(
            @Nonnull final ProductLookupClient productLookupClient,
            @Nonnull final ProductLookupRequest request) {
        this.productLookupClient = productLookupClient;
        this.request = request;
    }

    @Nonnull
    @Override
    public JobResult<List<ProductInternal>> execute() {
        // The HTTP job is made and run on the calling thread. Its failure is handed back as it is.
        final JobResult<ProductLookupResponse> result = productLookupClient.getHttpJob(request).execute();
        if (result.hasFailed()) {
            return new JobResult<>(null, result.getFailure());
        }
        // The products list is the response's own, with no filtering here.
        return new JobResult<>(result.getSuccess().getProducts(), null);
    }

    /**
     * Makes one lookup job for each call.
     */
    public static class Factory {

        @Nonnull
        private final ProductLookupRequest.Factory productLookupRequestFactory;
        @Nonnull
        private final ProductLookupClient productLookupClient;

        public Factory(
                @Nonnull final ProductLookupRequest.Factory productLookupRequestFactory,
                @Nonnull final ProductLookupClient productLookupClient) {
            this.productLookupRequestFactory = productLookupRequestFactory;
            this.productLookupClient = productLookupClient;
        }

        /**
         * @param originStationId      with the destination, looks up the products between them.
         * @param destinationStationId with the origin, looks up the products between them.
         * @param productIds           looks up these products; null with no stations looks up all.
         * @param date                 the time the products are wanted for.
         */
        @Nonnull
        public ProductLookupJob create(
                @Nullable final Integer originStationId,
                @Nullable final Integer destinationStationId,
                @Nullable final List<String> productIds,
                @Nonnull final Date date) {
            // The request, including its date, is fixed when create is called, not when execute
            // runs. A job run later still asks for products at the date it was given.
            return new ProductLookupJob(
                    productLookupClient,
                    productLookupRequestFactory.create(originStationId, destinationStationId, productIds, date));
        }
    }
}
