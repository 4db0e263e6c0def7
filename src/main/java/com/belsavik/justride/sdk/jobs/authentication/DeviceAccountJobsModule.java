/*
 * Looks up the platform credential storage once and binds four jobs over that single instance, so
 * reads, saves and deletes share one store and one set of keys. The read and delete jobs are bound
 * as ready instances. Saving is bound as a factory, because each save carries its own app id and
 * password.
 */
package com.belsavik.justride.sdk.jobs.authentication;

import com.belsavik.justride.sdk.jobs.authentication.delete.DeleteAppIdAndPasswordJob;
import com.belsavik.justride.sdk.jobs.authentication.get.GetAppIdJob;
import com.belsavik.justride.sdk.jobs.authentication.get.GetDeviceAccountJob;
import com.belsavik.justride.sdk.jobs.authentication.save.SaveAppIdAndPasswordJob;
import com.belsavik.justride.sdk.platform.storage.PlatformCredentialStorage;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;
import com.belsavik.justride.sdk.service_locator.module.Binding;
import com.belsavik.justride.sdk.service_locator.module.Module;

import java.util.Map;

/**
 * Registers the jobs that read, save and delete the device credentials in the platform credential
 * storage; it runs before the modules that look them up.
 */
public class DeviceAccountJobsModule extends Module {

    @Override
    protected void populateDependencies(
            final ServiceLocator serviceLocator,
            final Map<Binding, Object> bindings
    ) {
        final PlatformCredentialStorage platformCredentialStorage =
                serviceLocator.get(PlatformCredentialStorage.class);

        addToMap(bindings, new GetAppIdJob(platformCredentialStorage));
        addToMap(bindings, new GetDeviceAccountJob(platformCredentialStorage));
        // This is a factory and not a job, because SaveAppIdAndPasswordJob's constructor is
        // private and each create call binds the values to save.
        addToMap(bindings, new SaveAppIdAndPasswordJob.Factory(platformCredentialStorage));
        addToMap(bindings, new DeleteAppIdAndPasswordJob(platformCredentialStorage));
    }
}
