/*
 * Builds one FOrcHttpJob from the locator's common headers, plain HTTP job factory, token job and
 * local environment info use case, plus the configured hostname. It then adds that job to the
 * dependency map.
 */
package com.belsavik.justride.sdk.jobs.network.forc;

import com.belsavik.justride.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.justride.sdk.jobs.info.get.GetLocalEnvironmentInfoUseCase;
import com.belsavik.justride.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.justride.sdk.jobs.network.PlainHttpJob;
import com.belsavik.justride.sdk.jobs.token.GetTokenJob;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;
import com.belsavik.justride.sdk.service_locator.module.Binding;
import com.belsavik.justride.sdk.service_locator.module.Module;

import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Registers a single FOrcHttpJob that all callers of the service locator share.
 */
public class FOrcHttpJobsModule extends Module {

    @Nonnull
    private final SdkConfiguration sdkConfiguration;

    public FOrcHttpJobsModule(@Nonnull final SdkConfiguration sdkConfiguration) {
        this.sdkConfiguration = sdkConfiguration;
    }

    /**
     * The job keeps the configured hostname; the looked-up services must already be registered.
     */
    @Override
    protected void populateDependencies(
            final ServiceLocator serviceLocator,
            final Map<Binding, Object> dependencies
    ) {
        // Unlike DataStoreHttpJobsModule, no brand id is passed, since FOrc callers append the
        // brand to the path; the constructor also takes headers and the job factory before the
        // token job.
        final FOrcHttpJob fOrcHttpJob = new FOrcHttpJob(
                serviceLocator.get(CommonHeadersProvider.class),
                serviceLocator.get(PlainHttpJob.Factory.class),
                serviceLocator.get(GetTokenJob.class),
                serviceLocator.get(GetLocalEnvironmentInfoUseCase.class),
                sdkConfiguration.getHostname()
        );

        addToMap(dependencies, fOrcHttpJob);
    }
}
