/*
 * Reads the app id, then the password, from the platform credential storage and combines them into
 * one DeviceAccount. A failed app id read ends the job before the password is read, and either
 * storage error is returned as it is. The app id key comes from GetAppIdJob, while this class owns
 * the password key.
 */
package com.belsavik.justride.sdk.jobs.authentication.get;

import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.models.authentication.DeviceAccount;
import com.belsavik.justride.sdk.platform.storage.PlatformCredentialStorage;
import com.belsavik.justride.sdk.platform.storage.Result;

import javax.annotation.Nonnull;

/**
 * Reads the stored device credentials, the app id and password the device logs in to the broker
 * with.
 */
public class GetDeviceAccountJob {

    /**
     * SaveAppIdAndPasswordJob and DeleteAppIdAndPasswordJob use this same key.
     */
    public static final String PASSWORD_KEY = "password";

    @Nonnull
    private final PlatformCredentialStorage platformCredentialStorage;

    public GetDeviceAccountJob(@Nonnull final PlatformCredentialStorage platformCredentialStorage) {
        this.platformCredentialStorage = platformCredentialStorage;
    }

    /**
     * A success with no value when neither the app id nor the password is stored.
     */
    @Nonnull
    public JobResult<DeviceAccount> execute() {
        final Result<String> appIdResult =
                platformCredentialStorage.getValueForKey(GetAppIdJob.APP_ID_KEY);
        if (appIdResult.hasFailed()) {
            return new JobResult<>(null, appIdResult.getFailure());
        }

        final Result<String> passwordResult = platformCredentialStorage.getValueForKey(PASSWORD_KEY);
        if (passwordResult.hasFailed()) {
            return new JobResult<>(null, passwordResult.getFailure());
        }

        final String appId = appIdResult.getSuccess();
        final String password = passwordResult.getSuccess();
        // The account counts as missing only when both values are missing. If just one is present,
        // the DeviceAccount is built with the other left null; for example, an app id with no
        // password gives DeviceAccount(appId, null).
        if (appId == null && password == null) {
            return new JobResult<>(null, null);
        }

        return new JobResult<>(new DeviceAccount(appId, password), null);
    }
}
