/*
 * When the service locator asks the module to fill its bindings, it adds one
 * AndroidDeviceIdSupplier built on the application and one AndroidOSVersionSupplier. The
 * serviceLocator argument is not used.
 */
package com.belsavik.justride.sdk.platform.info;

import android.app.Application;

import com.belsavik.justride.sdk.service_locator.ServiceLocator;
import com.belsavik.justride.sdk.service_locator.module.Binding;
import com.belsavik.justride.sdk.service_locator.module.Module;

import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Registers the suppliers of the device's identifier and of its Android API level.
 */
public class AndroidInfoModule extends Module {

    @Nonnull
    private final Application application;

    public AndroidInfoModule(@Nonnull final Application application) {
        // The application is kept so the device id supplier can be built when the bindings are
        // populated, not at construction.
        this.application = application;
    }

    @Override
    protected void populateDependencies(
            final ServiceLocator serviceLocator,
            final Map<Binding, Object> bindings
    ) {
        addToMap(bindings, new AndroidDeviceIdSupplier(application));
        addToMap(bindings, new AndroidOSVersionSupplier());
    }
}
