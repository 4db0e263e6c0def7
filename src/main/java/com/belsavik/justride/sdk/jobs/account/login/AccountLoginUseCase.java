/*
 * Logs a user into their account: it reads the current login status, refuses if a different user
 * is already logged in, sends the credentials through one of two broker clients, and then acts on
 * the reason code the server returns. On success it saves the session token and then the user
 * account, posts a login event and returns a success response. When the account is assigned to
 * another device it returns device-switch details without saving anything, and other outcomes
 * become failed results. The nested Factory holds the shared collaborators so each login attempt
 * only supplies credentials and the device-change flag.
 */
package com.belsavik.justride.sdk.jobs.account.login;

import com.belsavik.justride.sdk.api.broker.account.login.AccountLoginClient;
import com.belsavik.justride.sdk.api.broker.account.login.AccountLoginWithDeviceChangeClient;
import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.account.LoginError;
import com.belsavik.justride.sdk.error.constants.UserServiceErrorConstants;
import com.belsavik.justride.sdk.internal.models.account.AccountLoginRequest;
import com.belsavik.justride.sdk.internal.models.account.AccountLoginResponse;
import com.belsavik.justride.sdk.internal.models.account.AccountLoginResult;
import com.belsavik.justride.sdk.internal.models.account.AdditionalInfo;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.UseCase;
import com.belsavik.justride.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.justride.sdk.jobs.account.save.SaveUserAccountJob;
import com.belsavik.justride.sdk.jobs.authentication.save.SaveAuthenticationTokenJob;
import com.belsavik.justride.sdk.jobs.network.broker.BrokerHttpErrorMapper;
import com.belsavik.justride.sdk.models.account.DeviceSwitchInformation;
import com.belsavik.justride.sdk.models.account.LoginResponse;
import com.belsavik.justride.sdk.models.account.LoginResult;
import com.belsavik.justride.sdk.models.account.LoginStatus;
import com.belsavik.justride.sdk.models.account.UserAccount;
import com.belsavik.justride.sdk.models.authentication.AuthenticationToken;
import com.belsavik.justride.sdk.platform.events.LoginEvent;
import com.belsavik.justride.sdk.platform.events.PlatformEventsNotifier;

import javax.annotation.Nonnull;

/**
 * This job logs a user into their account.
 */
public class AccountLoginUseCase implements UseCase<LoginResponse> {

    private final SaveUserAccountJob.Factory saveUserAccountJobFactory;
    private final SaveAuthenticationTokenJob saveAuthenticationTokenJob;
    private final AccountLoginClient loginClient;
    private final AccountLoginWithDeviceChangeClient loginWithDeviceChangeClient;
    private final GetLoginStatusUseCase getLoginStatusUseCase;
    private final PlatformEventsNotifier platformEventsNotifier;
    /**
     * Username, password and flag are fixed per instance, so each login attempt gets a new
     * instance from Factory.create.
     */
    private final String username;
    private final String password;
    private final boolean deviceChange;

    /**
     * Package-private, so code outside this package builds instances through Factory.
     */
    AccountLoginUseCase(
            final AccountLoginClient loginClient,
            final AccountLoginWithDeviceChangeClient loginWithDeviceChangeClient,
            final SaveUserAccountJob.Factory saveUserAccountJobFactory,
            final SaveAuthenticationTokenJob saveAuthenticationTokenJob,
            final GetLoginStatusUseCase getLoginStatusUseCase,
            final PlatformEventsNotifier platformEventsNotifier,
            final String username,
            final String password,
            final boolean deviceChange) {
        this.loginClient = loginClient;
        this.loginWithDeviceChangeClient = loginWithDeviceChangeClient;
        this.saveUserAccountJobFactory = saveUserAccountJobFactory;
        this.saveAuthenticationTokenJob = saveAuthenticationTokenJob;
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.platformEventsNotifier = platformEventsNotifier;
        this.username = username;
        this.password = password;
        this.deviceChange = deviceChange;
    }

    @Nonnull
    @Override
    public JobResult<LoginResponse> execute() {
        // The status check runs before any network request; if reading the status fails, nothing
        // is sent and the failure becomes an unexpected-error LoginError with the original error
        // as its cause.
        final JobResult<LoginStatus> getLoginStatusResult = getLoginStatusUseCase.execute();
        if (getLoginStatusResult.hasFailed()) {
            return notifyError(
                    LoginError.CODE_UNEXPECTED_ERROR,
                    "Unexpected error",
                    getLoginStatusResult.getFailure()
            );
        }
        final LoginStatus loginState = getLoginStatusResult.getSuccess();
        // Only a different logged-in user blocks the attempt; the comparison is exact
        // String.equals, so with "anna" logged in, a login as "anna" proceeds but "Anna" is
        // rejected.
        if (loginState.isLoggedIn()
                && !loginState.getUserAccount().getUsername().equals(username)) {
            return notifyError(
                    LoginError.CODE_ANOTHER_USER_ALREADY_LOGGED_IN,
                    "Another user is currently logged in. Please log out and retry."
            );
        }

        // Reached when nobody is logged in or the same user is logging in again.
        return login();
    }

    private JobResult<LoginResponse> login() {
        final AccountLoginRequest loginRequest = new AccountLoginRequest();
        loginRequest.setUsername(username);
        loginRequest.setPassword(password);
        final JobResult<AccountLoginResponse> result;
        // The flag only chooses the client; both take the same request and yield an
        // AccountLoginResponse.
        if (deviceChange) {
            result = loginWithDeviceChangeClient.getHttpJob(loginRequest).execute();
        } else {
            result = loginClient.getHttpJob(loginRequest).execute();
        }
        if (result.hasFailed()) {
            // Transport and broker failures never reach analyseResponse; they are translated by
            // notifyHttpError.
            return notifyHttpError(result.getFailure());
        }
        return analyseResponse(result.getSuccess());
    }

    private JobResult<LoginResponse> analyseResponse(final AccountLoginResponse response) {
        final String accountId = response.getAccountId();
        // This local shadows the field, so the saved account uses the username from the server
        // response, not the one the caller typed.
        final String username = response.getUsername();
        final String emailAddress = response.getEmailAddress();
        final AccountLoginResult loginResult = response.getLoginResult();
        // The reason string is parsed into a LoginResult; only SUCCESS and
        // FAILED_ACCOUNT_ASSIGNED_TO_ANOTHER_DEVICE are handled, and every other value falls to
        // the default branch.
        final LoginResult reason = LoginResult.parse(loginResult.getReason());
        switch (reason) {
            case SUCCESS:
                // The token and its expiry come from the response header rather than the body.
                final AuthenticationToken authenticationToken = new AuthenticationToken(
                        response.getHeader().getSessionToken(),
                        response.getHeader().getSessionTokenExpiry()
                );

                final JobResult<Void> saveAuthenticationTokenResult =
                        saveAuthenticationTokenJob.saveAuthenticationToken(authenticationToken);
                // If the token cannot be saved, the account is not saved and no login event is
                // posted.
                if (saveAuthenticationTokenResult.hasFailed()) {
                    return notifyError(
                            LoginError.CODE_FAILED_SAVING_TOKEN_2,
                            "Failed saving the authentication token",
                            saveAuthenticationTokenResult.getFailure()
                    );
                }
                // The token is saved before the account, so the account save only runs once a
                // token is stored.
                return saveUserAccount(username, accountId, emailAddress);
            // This is returned as a successful JobResult, not an error, so callers must inspect
            // the LoginResult inside the response.
            case FAILED_ACCOUNT_ASSIGNED_TO_ANOTHER_DEVICE:
                return notifyDeviceSwitchInformation(
                        username,
                        accountId,
                        emailAddress,
                        loginResult
                );
            default:
                // The raw server reason is appended to the message, for example "Unexpected reason
                // in the server response: X".
                return notifyError(
                        LoginError.CODE_UNEXPECTED_REASON_IN_SERVER_RESPONSE,
                        "Unexpected reason in the server response: " + loginResult.getReason()
                );
        }
    }

    private JobResult<LoginResponse> saveUserAccount(
            final String username,
            final String accountId,
            final String emailAddress) {
        // The account is built from the server-provided username, account id and email address.
        final UserAccount account = new UserAccount(username, accountId, emailAddress);
        final JobResult<Void> saveUserAccountResult = saveUserAccountJobFactory.create(account).execute();
        if (saveUserAccountResult.hasFailed()) {
            // At this point the token has already been saved; this method does not remove it when
            // the account save fails.
            return notifyError(
                    LoginError.CODE_UNEXPECTED_ERROR,
                    "Unexpected error",
                    saveUserAccountResult.getFailure()
            );
        }

        // Device-switch information is null on success; only the device-conflict path fills it.
        final LoginResponse loginResponse = new LoginResponse(
                null,
                LoginResult.SUCCESS,
                account
        );
        // The event is posted only after both saves succeed, and before the result is returned.
        postLoginNotification(account);
        return new JobResult<>(loginResponse, null);
    }

    private void postLoginNotification(final UserAccount userAccount) {
        // The listener receives a LoginStatus built from the saved account rather than the raw
        // server response.
        final LoginEvent loginEvent = new LoginEvent(new LoginStatus(userAccount));
        platformEventsNotifier.notify(loginEvent);
    }

    private JobResult<LoginResponse> notifyDeviceSwitchInformation(
            final String username,
            final String accountId,
            final String emailAddress,
            final AccountLoginResult loginResult) {
        final AdditionalInfo additionalInfo = loginResult.getAdditionalInfo();
        // The device-conflict outcome cannot be reported without the server's additional info, so
        // its absence turns the outcome into an error instead.
        if (additionalInfo == null) {
            return notifyError(
                    LoginError.CODE_DEVICE_SWITCH_INFORMATION_MISSING_FROM_SERVER_RESPONSE,
                    "Device switch information missing from server response."
            );
        }

        final UserAccount userAccount = new UserAccount(username, accountId, emailAddress);
        final DeviceSwitchInformation deviceSwitchInformation = new DeviceSwitchInformation(
                additionalInfo
        );
        // Unlike the success path, neither the token nor the account is persisted here, and no
        // login event is posted.
        final LoginResponse loginResponse = new LoginResponse(
                deviceSwitchInformation,
                LoginResult.FAILED_ACCOUNT_ASSIGNED_TO_ANOTHER_DEVICE,
                userAccount
        );
        return new JobResult<>(loginResponse, null);
    }

    private JobResult<LoginResponse> notifyHttpError(final Error networkError) {
        // The mapper is rebuilt on every call and maps two broker errors of type
        // "UserServiceError": the login-failed code becomes an invalid username or password error,
        // and the blocked code becomes a user-blocked error.
        final BrokerHttpErrorMapper brokerHttpErrorMapper = new BrokerHttpErrorMapper.Builder(
                "account.login")
                .addErrorMapping(
                        "UserServiceError",
                        UserServiceErrorConstants.CODE_LOGIN_FAILED,
                        "account.login",
                        LoginError.CODE_USERNAME_OR_PASSWORD_INVALID,
                        "Username or password is invalid."
                )
                .addErrorMapping(
                        "UserServiceError",
                        UserServiceErrorConstants.CODE_BLOCKED,
                        "account.login",
                        LoginError.CODE_USER_BLOCKED,
                        "User is blocked"
                )
                .build();
        // Whatever error the mapper produces becomes the failure, with a null success value.
        return new JobResult<>(null, brokerHttpErrorMapper.mapError(networkError));
    }
    /**
     * All three overloads end in notifyError(LoginError); despite the name, none of them post
     * anything to the platform events notifier.
     */
    private JobResult<LoginResponse> notifyError(final Integer errorCode, final String errorMessage) {
        return notifyError(new LoginError(errorCode, errorMessage));
    }

    private JobResult<LoginResponse> notifyError(final Integer errorCode, final String errorMessage,
            final Error cause) {
        // Keeps the underlying failure as the cause so callers can see what went wrong below the
        // login step.
        return notifyError(new LoginError(errorCode, errorMessage, cause));
    }

    private JobResult<LoginResponse> notifyError(final LoginError loginError) {
        // A failed JobResult always carries a null success value alongside the error.
        return new JobResult<>(null, loginError);
    }

    /**
     * Holds the collaborators that every login attempt shares, keeping the use case's own
     * constructor out of reach of callers outside the package.
     */
    public static class Factory {
        private final SaveUserAccountJob.Factory saveUserAccountJobFactory;
        private final SaveAuthenticationTokenJob saveAuthenticationTokenJob;
        private final AccountLoginClient loginClient;
        private final AccountLoginWithDeviceChangeClient loginWithDeviceChangeClient;
        private final GetLoginStatusUseCase getLoginStatusUseCase;
        private final PlatformEventsNotifier platformEventsNotifier;

        public Factory(
                final SaveUserAccountJob.Factory saveUserAccountJobFactory,
                final SaveAuthenticationTokenJob saveAuthenticationTokenJob,
                final AccountLoginClient loginClient,
                final AccountLoginWithDeviceChangeClient loginWithDeviceChangeClient,
                final GetLoginStatusUseCase getLoginStatusUseCase,
                final PlatformEventsNotifier platformEventsNotifier) {
            this.saveUserAccountJobFactory = saveUserAccountJobFactory;
            this.saveAuthenticationTokenJob = saveAuthenticationTokenJob;
            this.loginClient = loginClient;
            this.loginWithDeviceChangeClient = loginWithDeviceChangeClient;
            this.getLoginStatusUseCase = getLoginStatusUseCase;
            this.platformEventsNotifier = platformEventsNotifier;
        }

        /**
         * Each call returns a fresh use case that combines the shared collaborators with this
         * attempt's credentials and device-change flag.
         */
        public AccountLoginUseCase create(
                final String username,
                final String password,
                final boolean deviceChange) {
            return new AccountLoginUseCase(
                    loginClient,
                    loginWithDeviceChangeClient,
                    saveUserAccountJobFactory,
                    saveAuthenticationTokenJob,
                    getLoginStatusUseCase,
                    platformEventsNotifier,
                    username,
                    password,
                    deviceChange
            );
        }
    }
}
