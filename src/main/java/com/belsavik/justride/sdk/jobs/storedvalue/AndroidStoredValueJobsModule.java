/*
 * Adds the Android get-top-up-info-by-ID use case to the bindings. It is built from the top-up
 * info cache and the top-up info factory, both looked up from the service locator at the moment
 * this module populates its bindings.
 */
package com.belsavik.justride.sdk.jobs.storedvalue;

import com.belsavik.justride.sdk.service_locator.ServiceLocator;
import com.belsavik.justride.sdk.service_locator.module.Binding;
import com.belsavik.justride.sdk.service_locator.module.Module;
import com.belsavik.justride.sdk.state.TopUpInfoCache;

import java.util.Map;

/**
 * Registers the Android-only stored value use case, which reads top-up info back from the cache
 * that the shared top-up info lookup fills.
 */
public class AndroidStoredValueJobsModule extends Module {

    @Override
    protected void populateDependencies(
            final ServiceLocator serviceLocator,
            final Map<Binding, Object> bindings
    ) {
        addToMap(bindings, new AndroidGetTopUpInfoByIdUseCase(
                serviceLocator.get(TopUpInfoCache.class),
                serviceLocator.get(TopUpInfoFactory.class)));
    }
}
