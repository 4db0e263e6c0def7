/*
 * Registers one ETAHttpJob with the service locator. It takes the token repository, common headers
 * provider and PlainHttpJob factory from the locator, and the hostname and brand id from the
 * SdkConfiguration given to the constructor.
 */
package com.belsavik.justride.sdk.jobs.network.eta;

import com.belsavik.justride.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.justride.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.justride.sdk.jobs.network.PlainHttpJob;
import com.belsavik.justride.sdk.jobs.token.ETAAuthenticationTokenRepository;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;
import com.belsavik.justride.sdk.service_locator.module.Binding;
import com.belsavik.justride.sdk.service_locator.module.Module;

import java.util.Map;

public class ETAHttpJobsModule extends Module {

    /**
     * Read only while populateDependencies runs, to fix the host and brand that every ETA URL
     * uses.
     */
    private SdkConfiguration sdkConfiguration;

    public ETAHttpJobsModule(SdkConfiguration sdkConfiguration) {
        this.sdkConfiguration = sdkConfiguration;
    }

    /**
     * The three serviceLocator.get calls need those types to be registered already; the job is
     * built once here and passed to addToMap.
     */
    @Override
    protected void populateDependencies(final ServiceLocator serviceLocator, final Map<Binding, Object> dependencies) {
        final ETAHttpJob etaHttpJob = new ETAHttpJob(
            serviceLocator.get(ETAAuthenticationTokenRepository.class),
            serviceLocator.get(CommonHeadersProvider.class),
            serviceLocator.get(PlainHttpJob.Factory.class),
            sdkConfiguration.getHostname(),
            sdkConfiguration.getBrandId());

        addToMap(dependencies, etaHttpJob);
    }
}
