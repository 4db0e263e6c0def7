/*
 * Gives each platform SDK subclass a shared ServiceLocator and requires it to supply its platform
 * context.
 */
package com.belsavik.justride.sdk.platform;

import com.belsavik.justride.sdk.service_locator.ServiceLocator;

import javax.annotation.Nonnull;

/**
 * The base of each platform's SDK object: it holds the service locator that all of the SDK's
 * services come from.
 */
public abstract class PlatformJustRideSdk {

    /**
     * Final and set once through the subclass constructor; subclasses read it directly to reach
     * services.
     */
    @Nonnull
    protected final ServiceLocator serviceLocator;

    protected PlatformJustRideSdk(@Nonnull final ServiceLocator serviceLocator) {
        this.serviceLocator = serviceLocator;
    }

    /**
     * @return the platform object the SDK works in, such as the Android Application.
     */
    protected abstract Object getTargetContext();
}
