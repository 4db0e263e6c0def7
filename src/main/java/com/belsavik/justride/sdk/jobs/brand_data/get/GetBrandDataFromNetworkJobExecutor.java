package com.belsavik.justride.sdk.jobs.brand_data.get;

import com.belsavik.justride.sdk.internal.models.brand_data.BrandData;
import com.belsavik.justride.sdk.jobs.OnSingleJobExecutedListener;
import com.belsavik.justride.sdk.jobs.SingleJobExecutor;
import com.belsavik.justride.sdk.platform.jobs.PlatformJobExecutor;

import javax.annotation.Nonnull;

/**
 * A Job Executor that is used to execute GetBrandDataFromNetworkJob.
 *
 */
public class GetBrandDataFromNetworkJobExecutor extends SingleJobExecutor<BrandData> {

    /**
     * This class allows for dependency injection of SingleJobExecutor classes.
     *
     */
    public static class Factory {

        @Nonnull
        private final PlatformJobExecutor platformJobExecutor;

        @Nonnull
        private final OnSingleJobExecutedListener.Factory singleJobExecutedListenerFactory;

        /**
         * The factory holds the platform executor and the listener factory once, so each call to
         * create needs only the job.
         */
        public Factory(
                @Nonnull final PlatformJobExecutor platformJobExecutor,
                @Nonnull OnSingleJobExecutedListener.Factory singleJobExecutedListenerFactory) {
            this.platformJobExecutor = platformJobExecutor;
            this.singleJobExecutedListenerFactory = singleJobExecutedListenerFactory;
        }

        /**
         * Creates a new GetBrandDataFromNetworkJobExecutor available for work execution.
         *
         * @param job - the job to execute.
         *
         * @return non-null executor available for work execution.
         */
        public GetBrandDataFromNetworkJobExecutor create(
                @Nonnull final GetBrandDataFromNetworkJob job) {
            return new GetBrandDataFromNetworkJobExecutor(
                    platformJobExecutor,
                    singleJobExecutedListenerFactory,
                    job);
        }
    }

    /**
     * The constructor is private, so instances come only from Factory.create, and every job gets
     * the factory's shared executor and listener factory.
     */
    private GetBrandDataFromNetworkJobExecutor(
            @Nonnull final PlatformJobExecutor platformJobExecutor,
            @Nonnull final OnSingleJobExecutedListener.Factory singleJobExecutedListenerFactory,
            @Nonnull final GetBrandDataFromNetworkJob job) {
        // Execution and result delivery are left to SingleJobExecutor. This class only fixes the
        // result type to BrandData.
        super(platformJobExecutor, singleJobExecutedListenerFactory, job);
    }
}
