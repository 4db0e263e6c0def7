/*
 * Writes the bound app id and password to the platform credential storage as two separate saves
 * under the shared key constants. The Factory holds the storage and makes one job per credential
 * pair. A job therefore always writes the pair it was created with, and running it again writes
 * the same values. The result carries no value: it is either empty or the first storage error met.
 */
package com.belsavik.justride.sdk.jobs.authentication.save;

import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.authentication.get.GetAppIdJob;
import com.belsavik.justride.sdk.jobs.authentication.get.GetDeviceAccountJob;
import com.belsavik.justride.sdk.platform.storage.PlatformCredentialStorage;
import com.belsavik.justride.sdk.platform.storage.Result;

import javax.annotation.Nonnull;

/**
 * Stores the device credentials, replacing any stored before: the app id under the key
 * GetAppIdJob reads and the password under the key GetDeviceAccountJob reads.
 */
public class SaveAppIdAndPasswordJob {

    @Nonnull
    private final PlatformCredentialStorage platformCredentialStorage;
    @Nonnull
    private final String appId;
    @Nonnull
    private final String password;

    private SaveAppIdAndPasswordJob(
            @Nonnull final PlatformCredentialStorage platformCredentialStorage,
            @Nonnull final String appId,
            @Nonnull final String password
    ) {
        this.platformCredentialStorage = platformCredentialStorage;
        this.appId = appId;
        this.password = password;
    }

    /**
     * The app id is saved first. If it fails, the password is not saved; either storage failure is
     * returned as it is.
     */
    @Nonnull
    public JobResult<Void> execute() {
        final Result<Void> appIdResult =
                platformCredentialStorage.saveValueForKey(GetAppIdJob.APP_ID_KEY, appId);
        if (appIdResult.hasFailed()) {
            // Returning here leaves the previously stored password untouched, next to whatever app
            // id the storage holds after the failed save.
            return new JobResult<>(null, appIdResult.getFailure());
        }

        final Result<Void> passwordResult =
                platformCredentialStorage.saveValueForKey(GetDeviceAccountJob.PASSWORD_KEY, password);
        if (passwordResult.hasFailed()) {
            // At this point the new app id is already stored, so this failure leaves the new app
            // id paired with the previous password.
            return new JobResult<>(null, passwordResult.getFailure());
        }

        return new JobResult<>(null, null);
    }

    /**
     * Holds the storage; each create binds one app id and password.
     */
    public static class Factory {

        @Nonnull
        private final PlatformCredentialStorage platformCredentialStorage;

        public Factory(@Nonnull final PlatformCredentialStorage platformCredentialStorage) {
            this.platformCredentialStorage = platformCredentialStorage;
        }

        @Nonnull
        public SaveAppIdAndPasswordJob create(
                @Nonnull final String appId,
                @Nonnull final String password
        ) {
            return new SaveAppIdAndPasswordJob(platformCredentialStorage, appId, password);
        }
    }
}
