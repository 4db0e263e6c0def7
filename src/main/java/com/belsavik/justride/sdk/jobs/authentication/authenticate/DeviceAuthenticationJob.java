/*
 * Authenticates the device with the backend and stores the session it gets back. A stored account
 * that has both an app ID and a password leads to a login; otherwise a password is generated and
 * the device is installed. The token is saved first, and the app ID with the password is saved
 * after it, but only after an install. A backend failure is checked for a blocked-device cause,
 * which also posts a blocked event. A failure to read the account or to save data is wrapped as an
 * unexpected device authentication error.
 */
package com.belsavik.justride.sdk.jobs.authentication.authenticate;

import com.belsavik.justride.sdk.api.broker.authentication.authenticate.DeviceInstallClient;
import com.belsavik.justride.sdk.api.broker.authentication.authenticate.DeviceLoginClient;
import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.authentication.DeviceAuthenticationError;
import com.belsavik.justride.sdk.error.constants.UserServiceErrorConstants;
import com.belsavik.justride.sdk.internal.models.authentication.DeviceAuthenticationRequest;
import com.belsavik.justride.sdk.internal.models.authentication.DeviceAuthenticationResponse;
import com.belsavik.justride.sdk.jobs.Job;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.authentication.get.GetDeviceAccountJob;
import com.belsavik.justride.sdk.jobs.authentication.save.SaveAppIdAndPasswordJob;
import com.belsavik.justride.sdk.jobs.authentication.save.SaveAuthenticationTokenJob;
import com.belsavik.justride.sdk.jobs.network.broker.PasswordGenerator;
import com.belsavik.justride.sdk.models.authentication.AuthenticationToken;
import com.belsavik.justride.sdk.models.authentication.DeviceAccount;
import com.belsavik.justride.sdk.platform.events.BlockedEvent;
import com.belsavik.justride.sdk.platform.events.PlatformEventsNotifier;

import javax.annotation.Nonnull;

/**
 * Authenticates the device by logging in with the stored device account, or by installing the
 * device with a newly generated password when no valid account is stored. The resulting
 * authentication token is saved, and for a new install the app ID and password are saved too.
 */

public class DeviceAuthenticationJob implements Job<Void> {

    private final DeviceInstallClient deviceInstallClient;
    private final DeviceLoginClient deviceLoginClient;
    private final GetDeviceAccountJob getDeviceAccountJob;
    /**
     * A factory is held because each save needs a job built for a specific app ID and password.
     */
    private final SaveAppIdAndPasswordJob.Factory saveAppIdAndPasswordJobFactory;
    private final SaveAuthenticationTokenJob saveAuthenticationTokenJob;
    private final PasswordGenerator passwordGenerator;
    private final PlatformEventsNotifier platformEventsNotifier;

    public DeviceAuthenticationJob(DeviceInstallClient deviceInstallClient,
                                   DeviceLoginClient deviceLoginClient,
                                   GetDeviceAccountJob getDeviceAccountJob,
                                   SaveAppIdAndPasswordJob.Factory saveAppIdAndPasswordJobFactory,
                                   SaveAuthenticationTokenJob saveAuthenticationTokenJob,
                                   PasswordGenerator passwordGenerator,
                                   PlatformEventsNotifier platformEventsNotifier) {
        this.deviceInstallClient = deviceInstallClient;
        this.deviceLoginClient = deviceLoginClient;
        this.getDeviceAccountJob = getDeviceAccountJob;
        this.saveAppIdAndPasswordJobFactory = saveAppIdAndPasswordJobFactory;
        this.saveAuthenticationTokenJob = saveAuthenticationTokenJob;
        this.passwordGenerator = passwordGenerator;
        this.platformEventsNotifier = platformEventsNotifier;
    }

    @Nonnull
    @Override
    public JobResult<Void> execute() {

        final JobResult<DeviceAccount> deviceAccountJobResult = getDeviceAccountJob.execute();

        // Failing to read the stored account is reported as an unexpected error, and no network
        // call is made.
        if (deviceAccountJobResult.hasFailed()) {
            return notifyUnexpectedError(deviceAccountJobResult.getFailure());
        }

        final DeviceAccount deviceAccount = deviceAccountJobResult.getSuccess();

        return onDeviceAccountRetrieved(deviceAccount);
    }

    @Nonnull
    private JobResult<Void> onDeviceAccountRetrieved(DeviceAccount deviceAccount) {
        final DeviceAuthenticationRequest deviceAuthenticationRequest = new DeviceAuthenticationRequest();
        final JobResult<DeviceAuthenticationResponse> deviceAuthenticationResult;
        // A non-null password later signals the install path, so saveAppIdAndPassword knows that
        // new credentials need storing.
        final String password;

        // Only null is checked, so an account with any non-null app ID and password, even empty
        // ones, takes the login path.
        if (hasValidDeviceAccount(deviceAccount)) {
            // If we have a valid app ID/password, log in; no new password needs saving.
            deviceAuthenticationRequest.setAppId(deviceAccount.getAppId());
            deviceAuthenticationRequest.setPassword(deviceAccount.getPassword());
            password = null;

            deviceAuthenticationResult = deviceLoginClient.getHttpJob(deviceAuthenticationRequest).execute();
        } else {
            // Otherwise, install the device and register an app ID/password.
            password = passwordGenerator.generatePassword();

            // The app ID is cleared so the backend registers a new one, which then comes back in
            // the response.
            deviceAuthenticationRequest.setAppId(null);
            deviceAuthenticationRequest.setPassword(password);

            deviceAuthenticationResult = deviceInstallClient.getHttpJob(deviceAuthenticationRequest).execute();
        }

        // Network failures go through blocked-device detection rather than being wrapped as
        // unexpected.
        if (deviceAuthenticationResult.hasFailed()) {
            return notifyError(deviceAuthenticationResult.getFailure());
        }

        final DeviceAuthenticationResponse deviceAuthenticationResponse = deviceAuthenticationResult.getSuccess();
        // The token is built from the session token and expiry in the response header, on both the
        // login and install paths.
        final AuthenticationToken authenticationToken = new AuthenticationToken(
                deviceAuthenticationResponse.getHeader().getSessionToken(),
                deviceAuthenticationResponse.getHeader().getSessionTokenExpiry());
        final JobResult<Void> saveAuthenticationJobResult = saveAuthenticationTokenJob.saveAuthenticationToken(authenticationToken);

        // If the token cannot be saved, the app ID and password are not saved either.
        if (saveAuthenticationJobResult.hasFailed()) {
            return notifyUnexpectedError(saveAuthenticationJobResult.getFailure());
        }

        // The app ID is taken from the response rather than from the stored account, so after an
        // install the newly registered ID is the one kept.
        return saveAppIdAndPassword(deviceAuthenticationResponse.getAppId(), password);
    }

    /**
     * A blocked device is wrapped in a dedicated error that keeps the original as its cause, and
     * it also fires an event; any other failure is returned unchanged.
     */
    private JobResult<Void> notifyError(Error failure) {
        if (isDeviceBlocked(failure)) {
            final DeviceAuthenticationError deviceAuthError = new DeviceAuthenticationError(
                    DeviceAuthenticationError.CODE_DEVICE_BLOCKED,
                    "Device Blocked",
                    failure
            );
            postDeviceBlockedNotification(deviceAuthError);
            return new JobResult<>(null, deviceAuthError);
        } else {
            return new JobResult<>(null, failure);
        }
    }

    /**
     * Walks the chain of underlying errors, so a blocked cause is found even when it is nested;
     * for example, a wrapper whose underlying error has the UserServiceError domain and the
     * blocked code returns true.
     */
    private boolean isDeviceBlocked(Error failure) {
        Error error = failure;
        while (error != null) {
            if (error.getDomain().equals("UserServiceError")
                    && error.getCode().equals(UserServiceErrorConstants.CODE_BLOCKED)) {
                return true;
            }
            error = error.getUnderlyingError();
        }
        return false;
    }

    private void postDeviceBlockedNotification(DeviceAuthenticationError deviceAuthError) {
        final BlockedEvent blockedEvent = new BlockedEvent(deviceAuthError);
        platformEventsNotifier.notify(blockedEvent);
    }

    @Nonnull
    private JobResult<Void> saveAppIdAndPassword(final String appId, final String password) {
        // On the login path the password is null and nothing is saved, so the stored credentials
        // stay as they were.
        if (password != null) {
            final JobResult<Void> saveAppIdAndPasswordJobResult = saveAppIdAndPasswordJobFactory.create(appId, password).execute();

            // When this save fails, the token saved earlier stays in storage.
            if (saveAppIdAndPasswordJobResult.hasFailed()) {
                return notifyUnexpectedError(saveAppIdAndPasswordJobResult.getFailure());
            }
        }

        return new JobResult<>(null, null);
    }

    private boolean hasValidDeviceAccount(final DeviceAccount deviceAccount) {
        return deviceAccount != null
            && deviceAccount.getAppId() != null
            && deviceAccount.getPassword() != null;
    }

    /**
     * Wraps the given error under CODE_UNEXPECTED_ERROR and keeps it as the underlying error, so
     * its detail is not lost.
     */
    @Nonnull
    private JobResult<Void> notifyUnexpectedError(final Error error) {
        final DeviceAuthenticationError deviceAuthenticationError = new DeviceAuthenticationError(
            DeviceAuthenticationError.CODE_UNEXPECTED_ERROR,
            "Unexpected error",
            error
        );
        return new JobResult<>(null, deviceAuthenticationError);
    }
}
