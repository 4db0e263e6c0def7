/*
 * Reads the single value stored under APP_ID_KEY in the platform credential storage and passes it
 * on unchanged. A storage failure is returned as the error instead of a value. The key is public
 * so the save, delete and device account jobs use the same entry.
 */
package com.belsavik.justride.sdk.jobs.authentication.get;

import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.platform.storage.PlatformCredentialStorage;
import com.belsavik.justride.sdk.platform.storage.Result;

import javax.annotation.Nonnull;

/**
 * Reads the app id the broker gave this device at install. The app id is also the device's
 * wallet id.
 */
public class GetAppIdJob {

    /**
     * SaveAppIdAndPasswordJob and DeleteAppIdAndPasswordJob use this same key.
     */
    public static final String APP_ID_KEY = "appId";

    @Nonnull
    private final PlatformCredentialStorage platformCredentialStorage;

    public GetAppIdJob(@Nonnull final PlatformCredentialStorage platformCredentialStorage) {
        this.platformCredentialStorage = platformCredentialStorage;
    }

    /**
     * A success with no value means the device has not been installed yet. A storage failure is
     * returned as it is.
     */
    @Nonnull
    public JobResult<String> execute() {
        final Result<String> result = platformCredentialStorage.getValueForKey(APP_ID_KEY);
        if (result.hasFailed()) {
            return new JobResult<>(null, result.getFailure());
        }

        // The stored string is passed through as read, with no trimming and no check for an empty
        // value.
        return new JobResult<>(result.getSuccess(), null);
    }
}
