/*
 * Deletes the app id and then the password from the platform credential storage. It uses the key
 * constants owned by GetAppIdJob and GetDeviceAccountJob, so all three jobs agree on where the
 * values live. The job keeps no per-call state, so one bound instance can be run repeatedly.
 */
package com.belsavik.justride.sdk.jobs.authentication.delete;

import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.authentication.get.GetAppIdJob;
import com.belsavik.justride.sdk.jobs.authentication.get.GetDeviceAccountJob;
import com.belsavik.justride.sdk.platform.storage.PlatformCredentialStorage;
import com.belsavik.justride.sdk.platform.storage.Result;

import javax.annotation.Nonnull;

/**
 * Removes the stored device credentials, so the next broker request installs the device afresh
 * with a new app id.
 */
public class DeleteAppIdAndPasswordJob {

    @Nonnull
    private final PlatformCredentialStorage platformCredentialStorage;

    public DeleteAppIdAndPasswordJob(@Nonnull final PlatformCredentialStorage platformCredentialStorage) {
        this.platformCredentialStorage = platformCredentialStorage;
    }

    /**
     * The app id is deleted first. If that fails, the password is kept; either storage failure is
     * returned as it is. Deleting credentials that are not stored succeeds.
     */
    @Nonnull
    public JobResult<Void> execute() {
        final Result<Void> appIdResult =
                platformCredentialStorage.deleteValueForKey(GetAppIdJob.APP_ID_KEY);
        // Stopping here can leave a password without an app id. If a later app id read then
        // succeeds with no value, GetDeviceAccountJob returns a DeviceAccount whose app id is
        // null.
        if (appIdResult.hasFailed()) {
            return new JobResult<>(null, appIdResult.getFailure());
        }

        final Result<Void> passwordResult =
                platformCredentialStorage.deleteValueForKey(GetDeviceAccountJob.PASSWORD_KEY);
        if (passwordResult.hasFailed()) {
            return new JobResult<>(null, passwordResult.getFailure());
        }

        return new JobResult<>(null, null);
    }
}
