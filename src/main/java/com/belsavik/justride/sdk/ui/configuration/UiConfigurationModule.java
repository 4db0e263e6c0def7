/*
 * Registers three view helpers, each under its own concrete class, and gives the two that need
 * pixel sizes the application's display metrics.
 */
package com.belsavik.justride.sdk.ui.configuration;

import android.app.Application;
import android.util.DisplayMetrics;

import com.belsavik.justride.sdk.service_locator.ServiceLocator;
import com.belsavik.justride.sdk.service_locator.module.Binding;
import com.belsavik.justride.sdk.service_locator.module.Module;

import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Registers the helpers that apply screen configurations to views: {@link UiConfigurationHelper},
 * {@link DimensionsHelper} and {@link DrawableFactory}, the last two sized for the app's display.
 */
public class UiConfigurationModule extends Module {

    @Nonnull
    private final Application application;

    /**
     * The application, not an activity, supplies the resources, so the module holds no activity.
     */
    public UiConfigurationModule(@Nonnull final Application application) {
        this.application = application;
    }

    @Override
    protected void populateDependencies(final ServiceLocator serviceLocator, final Map<Binding, Object> map) {
        // Read once while the locator is built and shared by both helpers, so they convert with
        // the same density.
        final DisplayMetrics displayMetrics = application.getResources().getDisplayMetrics();
        addToMap(map, new UiConfigurationHelper());
        addToMap(map, new DimensionsHelper(displayMetrics));
        addToMap(map, new DrawableFactory(displayMetrics));
    }
}
