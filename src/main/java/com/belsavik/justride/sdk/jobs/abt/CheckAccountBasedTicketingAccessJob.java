/*
 * Shared gate job that the account-based ticketing use cases run before anything else, giving a
 * Void success or the failure of the first check that fails. It reads the entitlement flag first
 * and then the login status, stopping at the first problem, so a missing entitlement is reported
 * even when no user is logged in. It keeps no state between calls, and each execute reads both
 * sources again.
 */
package com.belsavik.justride.sdk.jobs.abt;

import com.belsavik.justride.sdk.error.abt.AccountBasedTicketingError;
import com.belsavik.justride.sdk.jobs.Job;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.justride.sdk.jobs.config.ApiEntitlements;
import com.belsavik.justride.sdk.models.account.LoginStatus;

import javax.annotation.Nonnull;

/**
 * The checks every account-based ticketing use case starts with, in this order: the app holds
 * the account-based ticketing entitlement, then a user is logged in.
 */
public class CheckAccountBasedTicketingAccessJob implements Job<Void> {

    @Nonnull
    private final ApiEntitlements apiEntitlements;
    @Nonnull
    private final GetLoginStatusUseCase getLoginStatusUseCase;

    public CheckAccountBasedTicketingAccessJob(
            @Nonnull final ApiEntitlements apiEntitlements,
            @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase) {
        this.apiEntitlements = apiEntitlements;
        this.getLoginStatusUseCase = getLoginStatusUseCase;
    }

    /**
     * Fails with CODE_ACCOUNT_BASED_TICKETING_ENTITLEMENT_REQUIRED, CODE_USER_NOT_LOGGED_IN, or
     * CODE_UNEXPECTED_ERROR caused by a login status that could not be read.
     */
    @Nonnull
    @Override
    public JobResult<Void> execute() {
        // The entitlement is checked first, so apps without it never reach the login status
        // lookup.
        if (!apiEntitlements.hasAccountBasedTicketing()) {
            return new JobResult<>(null, new AccountBasedTicketingError(
                    AccountBasedTicketingError.CODE_ACCOUNT_BASED_TICKETING_ENTITLEMENT_REQUIRED,
                    "This API requires the account-based-ticketing entitlement"));
        }

        final JobResult<LoginStatus> loginStatusResult = getLoginStatusUseCase.execute();
        // A login status that cannot be read is not treated as logged out; it becomes an
        // unexpected error that keeps the original failure as its cause.
        if (loginStatusResult.hasFailed()) {
            return new JobResult<>(null, new AccountBasedTicketingError(
                    AccountBasedTicketingError.CODE_UNEXPECTED_ERROR,
                    "Unexpected error",
                    loginStatusResult.getFailure()));
        }

        final LoginStatus loginStatus = loginStatusResult.getSuccess();
        // A success carrying a null status is handled the same way as a user who is not logged in.
        if (loginStatus == null || !loginStatus.isLoggedIn()) {
            return new JobResult<>(null, new AccountBasedTicketingError(
                    AccountBasedTicketingError.CODE_USER_NOT_LOGGED_IN,
                    "There is no user logged in."));
        }

        // Success carries no value, so callers look only at hasFailed.
        return new JobResult<>(null, null);
    }
}
