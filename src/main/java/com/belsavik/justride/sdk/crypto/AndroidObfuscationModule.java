/*
 * Subclasses Module with an empty populateDependencies, so populating it adds nothing to the
 * bindings map and reads nothing from the service locator.
 */
package com.belsavik.justride.sdk.crypto;

import com.belsavik.justride.sdk.service_locator.ServiceLocator;
import com.belsavik.justride.sdk.service_locator.module.Binding;
import com.belsavik.justride.sdk.service_locator.module.Module;

import java.util.Map;

/**
 * The obfuscation module of the Android platform. Nothing in the SDK looks up an obfuscation
 * service on Android, so it registers nothing; it keeps its place among the preliminary modules.
 */
public class AndroidObfuscationModule extends Module {

    @Override
    protected void populateDependencies(
            final ServiceLocator serviceLocator,
            final Map<Binding, Object> bindings
    ) {
    }
}
