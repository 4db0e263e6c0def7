/*
 * Determines who is logged in. It first asks CheckAuthenticationTokenValidityJob whether the token
 * is valid. If not, it returns a LoginStatus built from the logged-out placeholder account without
 * reading any stored account. Only a true result leads to loading the account through
 * GetUserAccountJob and wrapping it. A failure of either job becomes a LoginError with the
 * unexpected-error code and that job's error as its cause.
 */
package com.belsavik.justride.sdk.jobs.account.get;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.account.LoginError;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.UseCase;
import com.belsavik.justride.sdk.jobs.authentication.check.CheckAuthenticationTokenValidityJob;
import com.belsavik.justride.sdk.models.account.LoginStatus;
import com.belsavik.justride.sdk.models.account.UserAccount;

import javax.annotation.Nonnull;

/**
 * Job used to get the login status: the currently logged in user account if someone is
 * currently logged in, or the logged out user account if nobody is logged in.
 */
public class GetLoginStatusUseCase implements UseCase<LoginStatus> {

    private final CheckAuthenticationTokenValidityJob checkAuthenticationTokenValidityJob;
    private final GetUserAccountJob getUserAccountJob;

    public GetLoginStatusUseCase(
            final CheckAuthenticationTokenValidityJob checkAuthenticationTokenValidityJob,
            final GetUserAccountJob getUserAccountJob
    ) {
        this.checkAuthenticationTokenValidityJob = checkAuthenticationTokenValidityJob;
        this.getUserAccountJob = getUserAccountJob;
    }

    @Nonnull
    @Override
    public JobResult<LoginStatus> execute() {
        final JobResult<Boolean> loginStatusCheck = checkAuthenticationTokenValidityJob.execute();
        if (loginStatusCheck.hasFailed()) {
            return notifyError(loginStatusCheck.getFailure());
        }

        final Boolean isLoggedIn = loginStatusCheck.getSuccess();
        // Boolean.TRUE.equals treats a null success as false, so null counts as logged out instead
        // of throwing NullPointerException on unboxing.
        if (!Boolean.TRUE.equals(isLoggedIn)) {
            return new JobResult<>(
                    new LoginStatus(LoginStatus.LOGGED_OUT_USER_ACCOUNT),
                    null
            );
        }

        // With a valid token, a failure to read the account is reported as an error rather than
        // falling back to logged out.
        final JobResult<UserAccount> getUserAccountJobResult = getUserAccountJob.execute();
        if (getUserAccountJobResult.hasFailed()) {
            return notifyError(getUserAccountJobResult.getFailure());
        }
        final UserAccount userAccount = getUserAccountJobResult.getSuccess();
        return new JobResult<>(
                new LoginStatus(userAccount),
                null
        );
    }

    /**
     * Both job failures share this one code, so the underlying error is the only way to tell them
     * apart.
     */
    private JobResult<LoginStatus> notifyError(final Error underlyingError) {
        final LoginError error = new LoginError(
                LoginError.CODE_UNEXPECTED_ERROR,
                "Unexpected error",
                underlyingError
        );
        return new JobResult<>(
                null,
                error
        );
    }
}
