/*
 * Builds one DataStoreHttpJob from services already in the locator plus the configuration's
 * hostname and brand id, and stores it in the dependency map through addToMap.
 */
package com.belsavik.justride.sdk.jobs.network.datastore;

import com.belsavik.justride.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.justride.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.justride.sdk.jobs.network.PlainHttpJob;
import com.belsavik.justride.sdk.jobs.token.GetTokenJob;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;
import com.belsavik.justride.sdk.service_locator.module.Binding;
import com.belsavik.justride.sdk.service_locator.module.Module;

import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Registers a single DataStoreHttpJob that all callers of the service locator share.
 */
public class DataStoreHttpJobsModule extends Module {

    @Nonnull
    private final SdkConfiguration sdkConfiguration;

    /**
     * The configuration is read only when populateDependencies runs, not here.
     */
    public DataStoreHttpJobsModule(@Nonnull final SdkConfiguration sdkConfiguration) {
        this.sdkConfiguration = sdkConfiguration;
    }

    /**
     * The job keeps the configured hostname and brand id; GetTokenJob comes from TokenJobsModule,
     * which runs before this module.
     */
    @Override
    protected void populateDependencies(
            final ServiceLocator serviceLocator,
            final Map<Binding, Object> dependencies
    ) {
        // Each collaborator is looked up here, so those services must be registered before this
        // runs; one instance is built per populateDependencies call, not per lookup.
        final DataStoreHttpJob dataStoreHttpJob = new DataStoreHttpJob(
                serviceLocator.get(GetTokenJob.class),
                serviceLocator.get(CommonHeadersProvider.class),
                serviceLocator.get(PlainHttpJob.Factory.class),
                sdkConfiguration.getHostname(),
                sdkConfiguration.getBrandId()
        );

        addToMap(dependencies, dataStoreHttpJob);
    }
}
