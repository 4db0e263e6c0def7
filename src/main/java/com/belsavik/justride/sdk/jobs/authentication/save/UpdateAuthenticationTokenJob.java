/*
 * Replaces the stored authentication token only when the stored one allows it. It reads the
 * current token through GetAuthenticationTokenJob and refuses the write if a different token
 * string is stored; otherwise it hands the new token to SaveAuthenticationTokenJob. Instances come
 * from the nested Factory, which holds the two shared jobs and binds one token per instance. Each
 * execute call compares against whatever is in storage at that moment.
 */
package com.belsavik.justride.sdk.jobs.authentication.save;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.authentication.AuthenticationTokenAccessError;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.authentication.get.GetAuthenticationTokenJob;
import com.belsavik.justride.sdk.models.authentication.AuthenticationToken;

import javax.annotation.Nonnull;

public class UpdateAuthenticationTokenJob {

    @Nonnull
    private final GetAuthenticationTokenJob getAuthenticationTokenJob;
    @Nonnull
    private final SaveAuthenticationTokenJob saveAuthenticationTokenJob;
    @Nonnull
    private final AuthenticationToken authenticationToken;

    private UpdateAuthenticationTokenJob(
            @Nonnull final GetAuthenticationTokenJob getAuthenticationTokenJob,
            @Nonnull final SaveAuthenticationTokenJob saveAuthenticationTokenJob,
            @Nonnull final AuthenticationToken authenticationToken) {
        this.getAuthenticationTokenJob = getAuthenticationTokenJob;
        this.saveAuthenticationTokenJob = saveAuthenticationTokenJob;
        this.authenticationToken = authenticationToken;
    }

    @Nonnull
    public JobResult<Void> execute() {
        final JobResult<AuthenticationToken> result = getAuthenticationTokenJob.execute();
        // A read failure, whether from storage or from parsing the stored JSON, is reported under
        // the unexpected-error code, with the read error as its cause.
        if (result.hasFailed()) {
            return notifyUnexpectedError(result.getFailure());
        }

        // Only update the AuthenticationToken if the one to update matches the one already stored.
        final AuthenticationToken currentToken = result.getSuccess();
        // When no token is stored (null success), the save goes ahead, so a first token can be
        // written. For example, stored "abc" and new "abc" saves, while stored "abc" and new "xyz"
        // fails with the tokens-don't-match code.
        if (currentToken != null && !currentToken.getToken().equals(authenticationToken.getToken())) {
            return notifyError(
                    AuthenticationTokenAccessError.CODE_TOKENS_DONT_MATCH,
                    "Update failed"
            );
        }

        // The save job's result is returned as is, so its errors reach the caller unchanged.
        return saveAuthenticationTokenJob.saveAuthenticationToken(authenticationToken);
    }

    @Nonnull
    private JobResult<Void> notifyError(final Integer errorCode, final String message) {
        final AuthenticationTokenAccessError authenticationTokenAccessError = new AuthenticationTokenAccessError(errorCode, message);
        return new JobResult<>(null, authenticationTokenAccessError);
    }

    @Nonnull
    private JobResult<Void> notifyUnexpectedError(final Error error) {
        final AuthenticationTokenAccessError authenticationTokenAccessError = new AuthenticationTokenAccessError(
                AuthenticationTokenAccessError.CODE_UNEXPECTED_ERROR,
                "Unexpected error",
                error
        );
        return new JobResult<>(null, authenticationTokenAccessError);
    }

    /**
     * Holds the shared get and save jobs so callers only supply the token. Because the constructor
     * is private, this is how code outside the class builds an update job.
     */
    public static class Factory {

        @Nonnull
        private final GetAuthenticationTokenJob getAuthenticationTokenJob;
        @Nonnull
        private final SaveAuthenticationTokenJob saveAuthenticationTokenJob;

        public Factory(
                @Nonnull final GetAuthenticationTokenJob getAuthenticationTokenJob,
                @Nonnull final SaveAuthenticationTokenJob saveAuthenticationTokenJob) {
            this.getAuthenticationTokenJob = getAuthenticationTokenJob;
            this.saveAuthenticationTokenJob = saveAuthenticationTokenJob;
        }

        public UpdateAuthenticationTokenJob create(@Nonnull final AuthenticationToken authenticationToken) {
            return new UpdateAuthenticationTokenJob(
                    getAuthenticationTokenJob,
                    saveAuthenticationTokenJob,
                    authenticationToken
            );
        }

    }

}
