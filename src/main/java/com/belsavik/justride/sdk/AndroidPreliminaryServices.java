package com.belsavik.justride.sdk;

import android.app.Application;

import com.belsavik.justride.sdk.crypto.AndroidCryptoModule;
import com.belsavik.justride.sdk.crypto.AndroidObfuscationModule;
import com.belsavik.justride.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.justride.sdk.platform.AndroidDirectoriesModule;
import com.belsavik.justride.sdk.platform.AndroidPlatformModule;
import com.belsavik.justride.sdk.platform.AndroidPlatformUUIDModule;
import com.belsavik.justride.sdk.platform.info.AndroidInfoModule;
import com.belsavik.justride.sdk.platform.storage.AndroidStorageModule;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;
import com.belsavik.justride.sdk.service_locator.SharedCodePreliminaryServices;
import com.belsavik.justride.sdk.service_locator.module.Module;

import java.util.Arrays;
import java.util.List;

/**
 * A part of {@link AndroidServiceLocator} that applies context to modules.
 */
class AndroidPreliminaryServices extends ServiceLocator {

    AndroidPreliminaryServices(SdkConfiguration sdkConfiguration, Application application) {
        super(getModules(sdkConfiguration, application));
    }

    private static List<Module> getModules(SdkConfiguration sdkConfiguration,
            Application application) {
        // Arrays.asList returns a fixed-size list backed by the array, so the module set is
        // settled here and cannot be added to afterwards.
        return Arrays.asList(
                new SharedCodePreliminaryServices(sdkConfiguration).toModule(),
                new AndroidInfoModule(application),
                new AndroidObfuscationModule(),
                new AndroidPlatformUUIDModule(),
                new AndroidDirectoriesModule(application),
                new AndroidStorageModule(application),
                new AndroidCryptoModule(),
                new AndroidPlatformModule(sdkConfiguration, application));
    }
}
