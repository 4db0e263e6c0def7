/*
 * Builds a reset request from the bound e-mail address and runs it through the HTTP job that
 * AccountPasswordResetClient supplies. The outcome is reduced to plain success or a mapped error.
 * The Factory holds the client and makes one use case per address, and execute keeps no state, so
 * each call sends a fresh request. A failed request goes to a BrokerHttpErrorMapper built with the
 * "account" label, which turns the lower error into the one the caller receives.
 */
package com.belsavik.justride.sdk.jobs.account.update;

import com.belsavik.justride.sdk.api.broker.account.update.AccountPasswordResetClient;
import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.internal.models.account.AccountPasswordResetRequest;
import com.belsavik.justride.sdk.internal.models.network.EmptyBrokerResponse;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.UseCase;
import com.belsavik.justride.sdk.jobs.network.broker.BrokerHttpErrorMapper;

import javax.annotation.Nonnull;

/**
 * Asks the server to reset the password of the account with the given e-mail address. No login
 * is needed; the server takes it from there.
 */
public class AccountPasswordResetUseCase implements UseCase<Void> {

    @Nonnull
    private final AccountPasswordResetClient accountPasswordResetClient;
    @Nonnull
    private final String emailAddress;

    private AccountPasswordResetUseCase(
            @Nonnull final AccountPasswordResetClient accountPasswordResetClient,
            @Nonnull final String emailAddress) {
        this.accountPasswordResetClient = accountPasswordResetClient;
        this.emailAddress = emailAddress;
    }

    @Nonnull
    @Override
    public JobResult<Void> execute() {
        final AccountPasswordResetRequest request = new AccountPasswordResetRequest(emailAddress);

        // A success carries no data, so only failure matters here.
        final JobResult<EmptyBrokerResponse> jobResult = accountPasswordResetClient.getHttpJob(request).execute();
        // Any failure of the HTTP job is passed to the mapper, and the response body is never
        // read.
        if (jobResult.hasFailed()) {
            return notifyHttpError(jobResult.getFailure());
        }
        return new JobResult<>(null, null);
    }

    @Nonnull
    private JobResult<Void> notifyHttpError(@Nonnull final Error lowerError) {
        // A new mapper is built on each failure, and the "account" label is the only thing given
        // to its builder.
        final BrokerHttpErrorMapper brokerHttpErrorMapper = new BrokerHttpErrorMapper.Builder("account").build();
        return new JobResult<>(null, brokerHttpErrorMapper.mapError(lowerError));
    }

    /**
     * Holds the client; each create call binds one e-mail address, which is not checked locally.
     */
    public static class Factory {

        @Nonnull
        private final AccountPasswordResetClient accountPasswordResetClient;

        public Factory(@Nonnull final AccountPasswordResetClient accountPasswordResetClient) {
            this.accountPasswordResetClient = accountPasswordResetClient;
        }

        @Nonnull
        public AccountPasswordResetUseCase create(@Nonnull final String emailAddress) {
            return new AccountPasswordResetUseCase(accountPasswordResetClient, emailAddress);
        }
    }
}
