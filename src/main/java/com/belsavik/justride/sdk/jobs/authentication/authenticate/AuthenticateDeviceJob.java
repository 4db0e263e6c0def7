/*
 * Runs the token validity check and starts device authentication only when the check does not
 * report a valid token. A failure from either step is passed through as it is. Every outcome
 * carries no success value, so callers only look at the failure.
 */
package com.belsavik.justride.sdk.jobs.authentication.authenticate;

import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.authentication.check.CheckAuthenticationTokenValidityJob;

import javax.annotation.Nonnull;

/**
 * Checks whether a valid authentication token exists in storage. If no token is found or the
 * existing one has expired, the device is authenticated again.
 */

public class AuthenticateDeviceJob {

    private final CheckAuthenticationTokenValidityJob checkAuthenticationTokenValidityJob;
    private final DeviceAuthenticationJobExecutor deviceAuthenticationJobExecutor;

    public AuthenticateDeviceJob(
        CheckAuthenticationTokenValidityJob checkAuthenticationTokenValidityJob,
        DeviceAuthenticationJobExecutor deviceAuthenticationJobExecutor) {
        this.checkAuthenticationTokenValidityJob = checkAuthenticationTokenValidityJob;
        this.deviceAuthenticationJobExecutor = deviceAuthenticationJobExecutor;
    }

    @Nonnull
    public JobResult<Void> execute() {

        final JobResult<Boolean> checkAuthenticationTokenResult = checkAuthenticationTokenValidityJob.execute();

        // When the check itself fails, authentication is not attempted.
        if (checkAuthenticationTokenResult.hasFailed()) {
            return new JobResult<>(null, checkAuthenticationTokenResult.getFailure());
        }

        final Boolean authenticationTokenValid = checkAuthenticationTokenResult.getSuccess();

        // Boolean.TRUE.equals treats a null success value like false, so both lead on to
        // re-authentication.
        if (Boolean.TRUE.equals(authenticationTokenValid)) {
            return new JobResult<>(null, null);
        }

        // Authentication runs through the executor, and only its failure, if any, is passed on.
        final JobResult<Void> deviceAuthenticationResult = deviceAuthenticationJobExecutor.execute();

        if (deviceAuthenticationResult.hasFailed()) {
            return new JobResult<>(null, deviceAuthenticationResult.getFailure());
        }

        return new JobResult<>(null, null);
    }
}
