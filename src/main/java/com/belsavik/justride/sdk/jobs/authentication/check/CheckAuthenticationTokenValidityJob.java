/*
 * Reads the stored token and reports whether it is still valid by comparing its expiry with the
 * current time. A missing token only yields false, but an expired one also leads to clearing the
 * user account and posting a session expired event carrying that account. All failures come back
 * in the authentication token access error domain.
 */
package com.belsavik.justride.sdk.jobs.authentication.check;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.authentication.AuthenticationTokenAccessError;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.account.delete.DeleteUserAccountJob;
import com.belsavik.justride.sdk.jobs.account.get.GetUserAccountJob;
import com.belsavik.justride.sdk.jobs.authentication.get.GetAuthenticationTokenJob;
import com.belsavik.justride.sdk.models.account.UserAccount;
import com.belsavik.justride.sdk.models.authentication.AuthenticationToken;
import com.belsavik.justride.sdk.platform.events.PlatformEventsNotifier;
import com.belsavik.justride.sdk.platform.events.SessionExpiredEvent;

import java.util.Date;

import javax.annotation.Nonnull;

/**
 * Checks whether an authentication token exists in storage and has not expired. If a stored token
 * has expired, the user account is deleted and a session expired event is posted. It will return
 * an error if there is a problem reading the authentication token or handling the account.
 */
public class CheckAuthenticationTokenValidityJob {

    private final GetAuthenticationTokenJob getAuthenticationTokenJob;
    private final GetUserAccountJob getUserAccountJob;
    private final DeleteUserAccountJob deleteUserAccountJob;
    private final PlatformEventsNotifier platformEventsNotifier;

    public CheckAuthenticationTokenValidityJob(
        final GetAuthenticationTokenJob getAuthenticationTokenJob,
        final GetUserAccountJob getUserAccountJob,
        final DeleteUserAccountJob deleteUserAccountJob,
        final PlatformEventsNotifier platformEventsNotifier
    ) {
        this.getAuthenticationTokenJob = getAuthenticationTokenJob;
        this.getUserAccountJob = getUserAccountJob;
        this.deleteUserAccountJob = deleteUserAccountJob;
        this.platformEventsNotifier = platformEventsNotifier;
    }

    @Nonnull
    public JobResult<Boolean> execute() {
        final JobResult<AuthenticationToken> getAuthenticationTokenJobResult = getAuthenticationTokenJob.execute();

        // A failed read stops the check before any expiry comparison is made.
        if (getAuthenticationTokenJobResult.hasFailed()) {
            return notifyError(getAuthenticationTokenJobResult.getFailure());
        }

        final AuthenticationToken authenticationToken = getAuthenticationTokenJobResult.getSuccess();
        final boolean isAuthenticationTokenValid = isTokenValid(authenticationToken);

        // Cleanup is limited to a token that exists but has expired; a missing token skips
        // straight to returning false.
        if (authenticationToken != null && !isAuthenticationTokenValid) {
            return deleteUserAccount();
        }

        return new JobResult<>(isAuthenticationTokenValid, null);
    }

    private boolean isTokenValid(final AuthenticationToken authenticationToken) {
        if (authenticationToken == null) {
            return false;
        }
        final Date now = new Date();
        final long expiry = authenticationToken.getExpiry();
        // The comparison is inclusive: with an expiry of 1000 the token is valid at time 1000 and
        // expired at 1001.
        return now.getTime() <= expiry;
    }

    private JobResult<Boolean> deleteUserAccount() {
        // The account is read before it is deleted, so the expired-session event can still carry
        // it.
        final JobResult<UserAccount> userAccountJobResult = getUserAccountJob.execute();

        if (userAccountJobResult.hasFailed()) {
            return notifyError(userAccountJobResult.getFailure());
        }

        final UserAccount userAccount = userAccountJobResult.getSuccess();
        final JobResult<Void> deleteAccountResult = deleteUserAccountJob.execute();

        if (deleteAccountResult.hasFailed()) {
            return notifyError(deleteAccountResult.getFailure());
        }

        // The event is posted only after the deletion succeeds; a failed deletion returns an error
        // and posts no event.
        final SessionExpiredEvent sessionExpiredEvent = new SessionExpiredEvent(userAccount);
        platformEventsNotifier.notify(sessionExpiredEvent);

        // False is returned after cleanup, so a caller such as AuthenticateDeviceJob goes on to
        // authenticate again.
        return new JobResult<>(false, null);
    }

    @Nonnull
    private JobResult<Boolean> notifyError(@Nonnull final Error error) {
        // Errors already in the token access domain pass through unchanged, which avoids wrapping
        // them twice; others are wrapped as unexpected, with the original kept as the underlying
        // error.
        if (isAuthenticationTokenAccessError(error)) {
            return new JobResult<>(null, error);
        }

        final AuthenticationTokenAccessError genericError = new AuthenticationTokenAccessError(
                AuthenticationTokenAccessError.CODE_UNEXPECTED_ERROR,
                "Unexpected error",
                error);
        return new JobResult<>(null, genericError);
    }

    private boolean isAuthenticationTokenAccessError(@Nonnull final Error error) {
        return error.getDomain().equals(AuthenticationTokenAccessError.DOMAIN_AUTHENTICATION_TOKEN_ACCESS);
    }
}
