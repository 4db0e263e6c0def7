/*
 * Changes the logged-in user's password by checking login status and then sending the existing and
 * new passwords to the broker's password-change endpoint. Local problems, such as a failed status
 * lookup or nobody being logged in, become AccountErrors built by the notifyError overloads. HTTP
 * failures are translated into account-domain codes by a BrokerHttpErrorMapper. Success is a
 * JobResult holding neither a value nor a failure.
 */
package com.belsavik.justride.sdk.jobs.account.update;

import com.belsavik.justride.sdk.api.broker.account.update.AccountPasswordChangeClient;
import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.account.AccountError;
import com.belsavik.justride.sdk.error.constants.UserServiceErrorConstants;
import com.belsavik.justride.sdk.internal.models.account.AccountPasswordChangeRequest;
import com.belsavik.justride.sdk.internal.models.network.EmptyBrokerResponse;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.justride.sdk.jobs.network.broker.BrokerHttpErrorMapper;
import com.belsavik.justride.sdk.models.account.LoginStatus;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class AccountPasswordChangeUseCase {
    @Nonnull
    private final AccountPasswordChangeClient accountPasswordChangeClient;
    @Nonnull
    private final GetLoginStatusUseCase getLoginStatusUseCase;

    public AccountPasswordChangeUseCase(@Nonnull final AccountPasswordChangeClient accountPasswordChangeClient,
            @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase) {
        this.accountPasswordChangeClient = accountPasswordChangeClient;
        this.getLoginStatusUseCase = getLoginStatusUseCase;
    }

    @Nonnull
    public JobResult<Void> execute(
            @Nonnull final String existingPassword,
            @Nonnull final String newPassword
    ) {
        // The login check must pass before any request is built, so the passwords are never sent
        // when no user is logged in.
        JobResult<LoginStatus> loginStatusJobResult = getLoginStatusUseCase.execute();
        if (loginStatusJobResult.hasFailed()) {
            return notifyUnexpectedError(loginStatusJobResult.getFailure());
        }

        if (!loginStatusJobResult.getSuccess().isLoggedIn()) {
            return notifyError(AccountError.CODE_NOT_LOGGED_IN);
        }

        AccountPasswordChangeRequest request = new AccountPasswordChangeRequest(existingPassword, newPassword);

        // Any failure of the HTTP job, including password errors reported by the broker, goes
        // through notifyHttpError rather than the generic unexpected-error path.
        JobResult<EmptyBrokerResponse> jobResult = accountPasswordChangeClient.getHttpJob(request).execute();
        if (jobResult.hasFailed()) {
            return notifyHttpError(jobResult.getFailure());
        }

        return new JobResult<>(null, null);
    }

    @Nonnull
    private JobResult<Void> notifyHttpError(@Nonnull final Error lowerError) {
        // The mapper is built on each call for the account domain. It turns a UserServiceError
        // with the bad-password code into CODE_WEAK_PASSWORD, and one with the no-match code into
        // CODE_CHANGE_PASSWORD_FAILED_INCORRECT_PASSWORD, each with its own message. Failures
        // matching neither pair are left to BrokerHttpErrorMapper.mapError to translate.
        BrokerHttpErrorMapper brokerHttpErrorMapper = new BrokerHttpErrorMapper.Builder("account")
                .addErrorMapping(
                        "UserServiceError",
                        UserServiceErrorConstants.CODE_CHANGE_PASSWORD_FAILED_BAD_PASSWORD,
                        "account",
                        AccountError.CODE_WEAK_PASSWORD,
                        "The password provided is too weak.")
                .addErrorMapping(
                        "UserServiceError",
                        UserServiceErrorConstants.CODE_CHANGE_PASSWORD_FAILED_NO_MATCH,
                        "account",
                        AccountError.CODE_CHANGE_PASSWORD_FAILED_INCORRECT_PASSWORD,
                        "Existing password is incorrect.")
                .build();
        return new JobResult<>(null, brokerHttpErrorMapper.mapError(lowerError));
    }

    @Nonnull
    private JobResult<Void> notifyUnexpectedError(@Nonnull final Error lowerError) {
        // Keeps the original failure as the lower error so callers can see why the status lookup
        // failed.
        return notifyError(AccountError.CODE_UNEXPECTED_ERROR, lowerError);
    }

    @Nonnull
    private JobResult<Void> notifyError(
            @Nonnull final Integer errorCode) {
        // Used for CODE_NOT_LOGGED_IN, where there is no underlying failure to attach.
        return notifyError(errorCode, null);
    }

    @Nonnull
    private JobResult<Void> notifyError(@Nonnull final Integer errorCode, @Nullable final Error lowerError) {
        // Every AccountError built here carries the same generic message referring readers to the
        // SDK's error-handling page. Only the error code distinguishes the cases.
        final AccountError accountError = new AccountError(
                errorCode,
                "See the 'Handling Errors from the SDK' page " +
                        "(https://sdk-docs.example/wiki/spaces/SDK/pages/57455398) " +
                        "for information about this error.",
                lowerError);
        return new JobResult<>(null, accountError);
    }
}
