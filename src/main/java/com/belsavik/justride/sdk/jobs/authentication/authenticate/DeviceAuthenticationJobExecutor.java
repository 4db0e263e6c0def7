/*
 * Ties DeviceAuthenticationJob to the generic single job executor by passing the platform executor
 * and listener factory to the superclass; how the job is run comes from SingleJobExecutor.
 */
package com.belsavik.justride.sdk.jobs.authentication.authenticate;

import com.belsavik.justride.sdk.jobs.OnSingleJobExecutedListener;
import com.belsavik.justride.sdk.jobs.SingleJobExecutor;
import com.belsavik.justride.sdk.platform.jobs.PlatformJobExecutor;

import javax.annotation.Nonnull;

public class DeviceAuthenticationJobExecutor extends SingleJobExecutor<Void> {

    public DeviceAuthenticationJobExecutor(
        @Nonnull final PlatformJobExecutor jobExecutor,
        @Nonnull final OnSingleJobExecutedListener.Factory factory,
        @Nonnull final DeviceAuthenticationJob deviceAuthenticationJob
    ) {
        super(jobExecutor, factory, deviceAuthenticationJob);
    }
}
