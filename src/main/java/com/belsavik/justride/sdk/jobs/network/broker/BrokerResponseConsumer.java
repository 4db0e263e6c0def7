/*
 * Applies the side effects carried by a broker response. accept first stores a fresh session token
 * when the response header holds both a token and an expiry. It then maps each returned error, and
 * on the first one in the UserServiceError domain with the session-expired code it reads and
 * deletes the local user account and emits a SessionExpiredEvent. Job failures along the way end
 * that step quietly, and accept returns nothing. The module passes one instance into
 * BrokerHttpJob.Factory.
 */
package com.belsavik.justride.sdk.jobs.network.broker;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.constants.UserServiceErrorConstants;
import com.belsavik.justride.sdk.internal.models.network.BrokerError;
import com.belsavik.justride.sdk.internal.models.network.BrokerResponse;
import com.belsavik.justride.sdk.internal.models.network.ResponseHeader;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.account.delete.DeleteUserAccountJob;
import com.belsavik.justride.sdk.jobs.account.get.GetUserAccountJob;
import com.belsavik.justride.sdk.jobs.authentication.save.UpdateAuthenticationTokenJob;
import com.belsavik.justride.sdk.models.account.UserAccount;
import com.belsavik.justride.sdk.models.authentication.AuthenticationToken;
import com.belsavik.justride.sdk.platform.events.PlatformEventsNotifier;
import com.belsavik.justride.sdk.platform.events.SessionExpiredEvent;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class BrokerResponseConsumer {

    @Nonnull
    private final GetUserAccountJob getUserAccountJob;
    @Nonnull
    private final DeleteUserAccountJob deleteUserAccountJob;
    @Nonnull
    private final UpdateAuthenticationTokenJob.Factory updateAuthenticationTokenJobFactory;
    @Nonnull
    private final PlatformEventsNotifier platformEventsNotifier;
    /**
     * Shared with the typed job factory; it turns each raw broker error into an Error whose domain
     * and code drive the session-expired test.
     */
    @Nonnull
    private final BrokerErrorMapper brokerErrorMapper;

    BrokerResponseConsumer(
            @Nonnull GetUserAccountJob getUserAccountJob,
            @Nonnull DeleteUserAccountJob deleteUserAccountJob,
            @Nonnull UpdateAuthenticationTokenJob.Factory updateAuthenticationTokenJobFactory,
            @Nonnull PlatformEventsNotifier platformEventsNotifier,
            @Nonnull BrokerErrorMapper brokerErrorMapper
    ) {
        this.getUserAccountJob = getUserAccountJob;
        this.deleteUserAccountJob = deleteUserAccountJob;
        this.updateAuthenticationTokenJobFactory = updateAuthenticationTokenJobFactory;
        this.platformEventsNotifier = platformEventsNotifier;
        this.brokerErrorMapper = brokerErrorMapper;
    }

    /**
     * The token update runs before the logout check, so a response carrying both a new token and a
     * session-expired error saves the token before the account is deleted.
     */
    public void accept(@Nonnull final BrokerResponse brokerResponse) {
        updateAuthenticationTokenIfPresent(brokerResponse.getHeader());
        logOutIfNeeded(brokerResponse.getErrorList());
    }

    private void logOutIfNeeded(@Nullable final List<BrokerError> errors) {
        // A null error list leads to no logout, the same as an empty list.
        if (errors == null) {
            return;
        }

        for (BrokerError error : errors) {
            Error mappedError = brokerErrorMapper.mapError(error);
            // Both domain and code must match; a session-expired code from another domain is
            // ignored.
            boolean isSessionExpired = "UserServiceError".equals(mappedError.getDomain()) &&
                    UserServiceErrorConstants.CODE_SESSION_EXPIRED.equals(mappedError.getCode());

            // Stopping at the first match means a response that lists the expired-session error
            // twice deletes the account and fires the event only once.
            if (isSessionExpired) {
                deleteUserAccount();
                break;
            }
        }
    }

    @SuppressWarnings("PMD.UnusedLocalVariable")
    private void deleteUserAccount() {
        // The account is read before deletion so the event can still carry it; if the read fails
        // nothing is deleted.
        JobResult<UserAccount> getUserAccountJobResult = getUserAccountJob.execute();
        if (getUserAccountJobResult.hasFailed()) {
            return;
        }
        UserAccount userAccount = getUserAccountJobResult.getSuccess();

        JobResult<Void> deleteUserAccountJobResult = deleteUserAccountJob.execute();
        // A failed delete sends no event, so listeners are notified only after deletion succeeds.
        if (deleteUserAccountJobResult.hasFailed()) {
            return;
        }

        platformEventsNotifier.notify(new SessionExpiredEvent(userAccount));
    }

    private void updateAuthenticationTokenIfPresent(@Nullable final ResponseHeader responseHeader) {
        if (responseHeader == null) {
            return;
        }

        String token = responseHeader.getSessionToken();
        Long expiryMilliseconds = responseHeader.getSessionTokenExpiry();

        // Both parts are required; for example, a token with a null expiry is dropped. The update
        // job's result is not checked.
        if (token == null || expiryMilliseconds == null) {
            return;
        }

        //@formatter:off
        AuthenticationToken newAuthenticationToken = new AuthenticationToken(
                token,
                expiryMilliseconds
        );
        //@formatter:on
        updateAuthenticationTokenJobFactory.create(newAuthenticationToken).execute();
    }
}
