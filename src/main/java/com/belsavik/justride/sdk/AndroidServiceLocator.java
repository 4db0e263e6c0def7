/*
 * Assembles the full Android service locator in two tiers. A preliminary locator of platform
 * modules is built first and folded into a SharedCodeServiceLocator. That shared locator is then
 * collapsed into one module, placed ahead of the Android barcode, purchase and stored-value job
 * modules and the UI configuration and presenter-factory modules. The finished list goes to the
 * ServiceLocator superclass constructor.
 */
package com.belsavik.justride.sdk;

import android.app.Application;

import com.belsavik.justride.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.justride.sdk.jobs.barcode.AndroidBarcodeJobsModule;
import com.belsavik.justride.sdk.jobs.purchase.finalise.AndroidPurchaseJobsModule;
import com.belsavik.justride.sdk.jobs.storedvalue.AndroidStoredValueJobsModule;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;
import com.belsavik.justride.sdk.service_locator.SharedCodeServiceLocator;
import com.belsavik.justride.sdk.service_locator.module.Module;
import com.belsavik.justride.sdk.ui.configuration.UiConfiguration;
import com.belsavik.justride.sdk.ui.configuration.UiConfigurationModule;
import com.belsavik.justride.sdk.ui.features.PresenterFactoryModule;

import java.util.ArrayList;
import java.util.List;

class AndroidServiceLocator extends ServiceLocator {

    AndroidServiceLocator(SdkConfiguration sdkConfiguration,
            Application application,
            UiConfiguration uiConfiguration) {
        super(getModules(sdkConfiguration, application, uiConfiguration));
    }

    private static List<Module> getModules(SdkConfiguration sdkConfiguration,
            Application application,
            UiConfiguration uiConfiguration) {
        // Has to be created first, because the shared locator below takes its module as a
        // constructor argument.
        AndroidPreliminaryServices preliminaryServices =
                new AndroidPreliminaryServices(sdkConfiguration, application);
        SharedCodeServiceLocator sharedCodeServiceLocator =
                new SharedCodeServiceLocator(sdkConfiguration, preliminaryServices.toModule());

        // A growable ArrayList, unlike the fixed-size list built in AndroidPreliminaryServices.
        List<Module> modules = new ArrayList<>();
        modules.add(sharedCodeServiceLocator.toModule());
        modules.add(new AndroidBarcodeJobsModule());
        // Of the modules added here, only the purchase-jobs module reads values from the
        // configuration, taking the country code and brand name once at construction.
        modules.add(new AndroidPurchaseJobsModule(sdkConfiguration.getCountryCode(),
                sdkConfiguration.getBrandName()));
        modules.add(new AndroidStoredValueJobsModule());
        modules.add(new UiConfigurationModule(application));
        modules.add(new PresenterFactoryModule(uiConfiguration));

        return modules;
    }
}
