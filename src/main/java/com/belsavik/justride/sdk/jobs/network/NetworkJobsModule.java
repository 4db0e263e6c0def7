/*
 * Builds the two shared network helpers from services already in the locator: the common headers
 * provider from the locale provider and the SDK configuration, and the plain HTTP job factory from
 * the platform HTTP client.
 */
package com.belsavik.justride.sdk.jobs.network;

import com.belsavik.justride.sdk.helpers.LocaleProvider;
import com.belsavik.justride.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.justride.sdk.platform.network.PlatformHttpClient;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;
import com.belsavik.justride.sdk.service_locator.module.Binding;
import com.belsavik.justride.sdk.service_locator.module.Module;

import java.util.Map;

/**
 * Registers what every HTTP job shares: the common headers and the plain HTTP job factory.
 */
public class NetworkJobsModule extends Module {

    @Override
    protected void populateDependencies(final ServiceLocator serviceLocator, final Map<Binding, Object> map) {
        // These two are what other modules, such as in-app messaging, look up from the locator
        // when they build their jobs.
        addToMap(map, new CommonHeadersProvider(
                serviceLocator.get(LocaleProvider.class),
                serviceLocator.get(SdkConfiguration.class)));
        addToMap(map, new PlainHttpJob.Factory(serviceLocator.get(PlatformHttpClient.class)));
    }
}
