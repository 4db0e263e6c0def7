/*
 * Registers a new account from a username and password, stores the session token from the
 * response, stores the resulting user account, and returns that account. `execute` refuses to
 * proceed when login status cannot be read or someone is already logged in. Otherwise
 * `createUserAccount` sends the request and `saveUserAccount` saves the token and then the
 * account. Each step stops at the first failure and returns an `AccountError`. Local failures use
 * `CODE_UNEXPECTED_ERROR` with the underlying failure as cause, and broker errors are translated
 * by `notifyHttpError`. Instances are built through `Factory`, because the constructor is
 * package-private.
 */
package com.belsavik.justride.sdk.jobs.account.create;

import com.belsavik.justride.sdk.api.broker.account.create.CreateUserAccountClient;
import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.account.AccountError;
import com.belsavik.justride.sdk.error.constants.UserServiceErrorConstants;
import com.belsavik.justride.sdk.internal.models.account.CreateUserAccountRequest;
import com.belsavik.justride.sdk.internal.models.account.CreateUserAccountResponse;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.UseCase;
import com.belsavik.justride.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.justride.sdk.jobs.account.save.SaveUserAccountJob;
import com.belsavik.justride.sdk.jobs.authentication.save.SaveAuthenticationTokenJob;
import com.belsavik.justride.sdk.jobs.network.broker.BrokerHttpErrorMapper;
import com.belsavik.justride.sdk.models.account.LoginStatus;
import com.belsavik.justride.sdk.models.account.UserAccount;
import com.belsavik.justride.sdk.models.authentication.AuthenticationToken;

import javax.annotation.Nonnull;

public class CreateUserAccountUseCase implements UseCase<UserAccount> {

    private final CreateUserAccountClient createUserAccountClient;
    private final SaveAuthenticationTokenJob saveAuthenticationTokenJob;
    private final SaveUserAccountJob.Factory saveUserAccountJobFactory;
    private final GetLoginStatusUseCase getLoginStatusUseCase;
    /**
     * Sent as given, with no local format check. A bad email is detected only through the broker's
     * error codes mapped in `notifyHttpError`.
     */
    private final String username;
    /**
     * Sent as given, with no local strength check. A weak password is reported only through
     * `CODE_WEAK_PASSWORD` after the server rejects it.
     */
    private final String password;

    /**
     * Package-private, so code outside this package creates instances through `Factory.create`.
     */
    CreateUserAccountUseCase(CreateUserAccountClient createUserAccountClient,
                             SaveAuthenticationTokenJob saveAuthenticationTokenJob,
                             SaveUserAccountJob.Factory saveUserAccountJobFactory,
                             GetLoginStatusUseCase getLoginStatusUseCase,
                             String username,
                             String password) {
        this.createUserAccountClient = createUserAccountClient;
        this.saveAuthenticationTokenJob = saveAuthenticationTokenJob;
        this.saveUserAccountJobFactory = saveUserAccountJobFactory;
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.username = username;
        this.password = password;
    }

    @Override
    @Nonnull
    public JobResult<UserAccount> execute() {
        JobResult<LoginStatus> getLoginStatusResult = getLoginStatusUseCase.execute();
        if (getLoginStatusResult.hasFailed()) {
            // The failure from reading login status is kept as the cause of the `AccountError`.
            return notifyError(AccountError.CODE_UNEXPECTED_ERROR, "Unexpected error",
                    getLoginStatusResult.getFailure());
        }

        // The success value and its `isLoggedIn` flag are used directly, with no null handling.
        // Sign-up is attempted only when the flag reads false.
        if (getLoginStatusResult.getSuccess().isLoggedIn()) {
            return notifyError(AccountError.CODE_ANOTHER_USER_ALREADY_LOGGED_IN,
                    "Another user is currently logged in on this device.");
        }

        // Reached only when nobody is logged in. From here on, every failure comes from the
        // network or local storage.
        return createUserAccount();
    }

    private JobResult<UserAccount> createUserAccount() {
        CreateUserAccountRequest createUserAccountRequest = new CreateUserAccountRequest();
        createUserAccountRequest.setUsername(username);
        createUserAccountRequest.setPassword(password);

        JobResult<CreateUserAccountResponse> httpResult =
                createUserAccountClient.getHttpJob(createUserAccountRequest).execute();

        // A failed request leaves nothing saved locally, because saving happens only after a
        // successful response.
        if (httpResult.hasFailed()) {
            return notifyHttpError(httpResult.getFailure());
        }

        return saveUserAccount(httpResult.getSuccess());
    }

    private JobResult<UserAccount> saveUserAccount(CreateUserAccountResponse createUserAccountResponse) {
        // The token comes from the response header's session token and expiry. No login request is
        // made to obtain it.
        AuthenticationToken authenticationToken =
                new AuthenticationToken(createUserAccountResponse.getHeader().getSessionToken(),
                        createUserAccountResponse.getHeader().getSessionTokenExpiry());

        // The token is saved before the account. If the account save then fails, an error is
        // returned but the saved token is not undone.
        JobResult<Void> saveAuthenticationTokenJobResult = saveAuthenticationTokenJob
                .saveAuthenticationToken(authenticationToken);
        if (saveAuthenticationTokenJobResult.hasFailed()) {
            return notifyError(AccountError.CODE_UNEXPECTED_ERROR, "Unexpected error",
                    saveAuthenticationTokenJobResult.getFailure());
        }

        // The account is built from the response's username, account id and email. The username
        // sent in the request is not reused here.
        UserAccount userAccount = new UserAccount(createUserAccountResponse.getUsername(),
                createUserAccountResponse.getAccountId(), createUserAccountResponse.getEmailAddress());

        // A separate save job is created for each account through the shared factory, then run
        // immediately.
        JobResult<Void> saveUserAccountJobResult = saveUserAccountJobFactory.create(userAccount).execute();
        if (saveUserAccountJobResult.hasFailed()) {
            return notifyError(AccountError.CODE_UNEXPECTED_ERROR, "Unexpected error",
                    saveUserAccountJobResult.getFailure());
        }

        // Success returns the same `UserAccount` object that was just saved, paired with a null
        // failure.
        return new JobResult<>(userAccount, null);
    }

    /**
     * Maps three `UserServiceError` codes: bad email, bad password and unavailable username. Each
     * becomes its matching `AccountError` code. The mapper is rebuilt on every failed request.
     */
    private JobResult<UserAccount> notifyHttpError(Error httpError) {
        BrokerHttpErrorMapper httpErrorMapper = new BrokerHttpErrorMapper.Builder("account")
                .addErrorMapping("UserServiceError",
                        UserServiceErrorConstants.CODE_CREATION_FAILED_BAD_EMAIL,
                        "account",
                        AccountError.CODE_CREATION_FAILED_INVALID_EMAIL_FORMAT,
                        "The email supplied was not in a valid format.")

                .addErrorMapping("UserServiceError",
                        UserServiceErrorConstants.CODE_CREATION_FAILED_BAD_PASSWORD,
                        "account",
                        AccountError.CODE_WEAK_PASSWORD,
                        "The password provided is too weak.")

                .addErrorMapping("UserServiceError",
                        UserServiceErrorConstants.CODE_CREATION_FAILED_UNAVAILABLE,
                        "account",
                        AccountError.CODE_CREATION_FAILED_USERNAME_UNAVAILABLE,
                        "An account with this username already exists")

                .build();

        return new JobResult<>(null, httpErrorMapper.mapError(httpError));
    }

    /**
     * Used for the already-logged-in case, which has no underlying failure to attach.
     */
    private JobResult<UserAccount> notifyError(Integer errorCode, String message) {
        return notifyError(errorCode, message, null);
    }

    /**
     * Every error from this use case, local or mapped, is an `AccountError`.
     */
    private JobResult<UserAccount> notifyError(Integer errorCode, String message, Error cause) {
        return new JobResult<>(null,
                new AccountError(errorCode, message, cause));
    }

    /**
     * Holds the collaborators that are the same for every sign-up. The module builds one of these
     * and shares its login status use case and save factory with other use cases.
     */
    public static class Factory {
        private final CreateUserAccountClient createUserAccountClient;
        private final SaveAuthenticationTokenJob saveAuthenticationTokenJob;
        private final SaveUserAccountJob.Factory saveUserAccountJobFactory;
        private final GetLoginStatusUseCase getLoginStatusUseCase;

        public Factory(CreateUserAccountClient createUserAccountClient,
                       SaveAuthenticationTokenJob saveAuthenticationTokenJob,
                       SaveUserAccountJob.Factory saveUserAccountJobFactory,
                       GetLoginStatusUseCase getLoginStatusUseCase) {
            this.createUserAccountClient = createUserAccountClient;
            this.saveAuthenticationTokenJob = saveAuthenticationTokenJob;
            this.saveUserAccountJobFactory = saveUserAccountJobFactory;
            this.getLoginStatusUseCase = getLoginStatusUseCase;
        }

        /**
         * Creates a fresh use case for each pair of credentials. Nothing runs until `execute` is
         * called on the result.
         */
        public CreateUserAccountUseCase create(String username, String password) {
            return new CreateUserAccountUseCase(createUserAccountClient, saveAuthenticationTokenJob,
                    saveUserAccountJobFactory, getLoginStatusUseCase, username, password);
        }
    }
}
