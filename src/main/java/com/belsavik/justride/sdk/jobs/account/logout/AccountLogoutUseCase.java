/*
 * Logs the current user out in a fixed sequence: confirm someone is logged in, sync tickets, tell
 * the broker to log out, delete the locally stored account, then broadcast a LogoutEvent. Each
 * later step is reached only if the login check passed, and the event is posted only after the
 * local account deletion succeeds. Failures come back as an AccountError inside a JobResult rather
 * than as exceptions. Success is a JobResult holding neither a value nor a failure.
 */
package com.belsavik.justride.sdk.jobs.account.logout;

import com.belsavik.justride.sdk.api.broker.account.logout.AccountLogoutClient;
import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.account.AccountError;
import com.belsavik.justride.sdk.internal.models.network.EmptyBrokerRequest;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.UseCase;
import com.belsavik.justride.sdk.jobs.account.delete.DeleteUserAccountJob;
import com.belsavik.justride.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.justride.sdk.jobs.ticket.sync.SyncTicketsJobExecutor;
import com.belsavik.justride.sdk.models.account.LoginStatus;
import com.belsavik.justride.sdk.platform.events.LogoutEvent;
import com.belsavik.justride.sdk.platform.events.PlatformEventsNotifier;

import javax.annotation.Nonnull;

public class AccountLogoutUseCase implements UseCase<Void> {

    private final GetLoginStatusUseCase getLoginStatusUseCase;
    private final AccountLogoutClient accountLogoutClient;
    private final SyncTicketsJobExecutor syncTicketsJobExecutor;
    private final DeleteUserAccountJob deleteUserAccountJob;
    private final PlatformEventsNotifier platformEventsNotifier;

    public AccountLogoutUseCase(
            final GetLoginStatusUseCase getLoginStatusUseCase,
            final AccountLogoutClient accountLogoutClient,
            final SyncTicketsJobExecutor syncTicketsJobExecutor,
            final DeleteUserAccountJob deleteUserAccountJob,
            final PlatformEventsNotifier platformEventsNotifier) {
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.accountLogoutClient = accountLogoutClient;
        this.syncTicketsJobExecutor = syncTicketsJobExecutor;
        this.deleteUserAccountJob = deleteUserAccountJob;
        this.platformEventsNotifier = platformEventsNotifier;
    }

    @Override
    @Nonnull
    public JobResult<Void> execute() {
        // A failed status lookup is reported as an unexpected error that wraps the lookup's
        // failure. A successful lookup showing no user gives CODE_NOT_LOGGED_IN with no lower
        // error.
        JobResult<LoginStatus> loginStatusJobResult = getLoginStatusUseCase.execute();
        if (loginStatusJobResult.hasFailed()) {
            return notifyUnexpectedError(loginStatusJobResult.getFailure());
        } else if (!loginStatusJobResult.getSuccess().isLoggedIn()) {
            return notifyError(AccountError.CODE_NOT_LOGGED_IN, "There is no user logged in.", null);
        }

        // Ticket sync runs while the user is still logged in, before the server logout and the
        // local deletion. Its outcome is not inspected, so it never stops the logout.
        syncTicketsJobExecutor.execute();

        // The broker logout result is discarded as well, so the flow moves on to local deletion
        // whatever the server answered.
        accountLogoutClient.getHttpJob(new EmptyBrokerRequest()).execute();

        final JobResult<Void> deleteUserAccountJobResult = deleteUserAccountJob.execute();

        // Only a failed local deletion aborts the logout, and in that case no LogoutEvent is sent.
        if (deleteUserAccountJobResult.hasFailed()) {
            return notifyUnexpectedError(deleteUserAccountJobResult.getFailure());
        }

        postLogoutNotification();

        return new JobResult<>(null, null);
    }

    private void postLogoutNotification() {
        // The event carries a LoginStatus built from the logged-out account constant, so listeners
        // receive the post-logout state directly.
        final LogoutEvent logoutEvent = new LogoutEvent(new LoginStatus(LoginStatus.LOGGED_OUT_USER_ACCOUNT));
        platformEventsNotifier.notify(logoutEvent);
    }

    private JobResult<Void> notifyUnexpectedError(final Error failure) {
        return notifyError(AccountError.CODE_UNEXPECTED_ERROR, "Unexpected error", failure);
    }

    private JobResult<Void> notifyError(
            final Integer errorCode,
            final String errorMessage,
            final Error lowerError) {
        final AccountError accountError = new AccountError(errorCode, errorMessage, lowerError);
        return new JobResult<>(null, accountError);
    }
}
