/*
 * Registers the single UUID generator supplied by a subclass in the binding map, keyed by its
 * interface and through the two-argument overload; populateDependencies is final, so only the
 * getter can vary.
 */
package com.belsavik.justride.sdk.platform;

import com.belsavik.justride.sdk.platform.crypto.PlatformUUIDGenerator;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;
import com.belsavik.justride.sdk.service_locator.module.Binding;

import java.util.Map;

/**
 * A Module that provides the PlatformUUIDGenerator, bound both by interface and by concrete type.
 */
public abstract class NativePlatformUUIDModule extends com.belsavik.justride.sdk.service_locator.module.Module {

    protected abstract PlatformUUIDGenerator getPlatformUUIDGenerator(ServiceLocator serviceLocator);

    @Override
    protected final void populateDependencies(
            final ServiceLocator serviceLocator,
            final Map<Binding, Object> bindings
    ) {
        // The getter is called once, so both bindings refer to the same generator instance.
        final PlatformUUIDGenerator uuidGenerator =
                getPlatformUUIDGenerator(serviceLocator);

        addToMap(bindings, uuidGenerator, PlatformUUIDGenerator.class);
        addToMap(bindings, uuidGenerator);
    }
}
