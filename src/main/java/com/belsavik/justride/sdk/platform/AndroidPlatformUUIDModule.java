/*
 * Supplies NativePlatformUUIDModule with a UUID generator. It creates one UUIDGenerator on the
 * first request and returns that cached instance on every later call to this module.
 */
package com.belsavik.justride.sdk.platform;

import com.belsavik.justride.sdk.platform.crypto.PlatformUUIDGenerator;
import com.belsavik.justride.sdk.platform.crypto.UUIDGenerator;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;

public class AndroidPlatformUUIDModule extends NativePlatformUUIDModule {
    private PlatformUUIDGenerator platformUUIDGenerator;

    @Override
    protected PlatformUUIDGenerator getPlatformUUIDGenerator(final ServiceLocator serviceLocator) {
        if (platformUUIDGenerator == null) {
            platformUUIDGenerator = new UUIDGenerator();
        }

        return platformUUIDGenerator;
    }
}
