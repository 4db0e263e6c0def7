/*
 * Fetches the account's tokens from the broker and returns the primary tap-and-ride token that the
 * response names. The steps match GetAllAccountTokensUseCase: the access check, an empty request,
 * default error mapping and a body check. A second null check for the primary token comes before
 * the conversion. The primary token is read from its own field of the response, not looked up in
 * the token list, so the result does not depend on the list's contents.
 */
package com.belsavik.justride.sdk.jobs.abt;

import com.belsavik.justride.sdk.api.broker.abt.GetAllAccountTokensClient;
import com.belsavik.justride.sdk.error.abt.AccountBasedTicketingError;
import com.belsavik.justride.sdk.internal.models.abt.AccountTokenInternal;
import com.belsavik.justride.sdk.internal.models.abt.GetAllAccountTokensBrokerResponse;
import com.belsavik.justride.sdk.internal.models.abt.GetAllAccountTokensResponse;
import com.belsavik.justride.sdk.internal.models.network.EmptyBrokerRequest;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.network.broker.BrokerHttpErrorMapper;
import com.belsavik.justride.sdk.models.abt.AccountToken;

import javax.annotation.Nonnull;

/**
 * Gives the token the logged-in account uses for tap-and-ride by default, from the account's
 * token list as the broker has it now.
 */
public class GetPrimaryTapAndRideTokenUseCase {

    @Nonnull
    private final CheckAccountBasedTicketingAccessJob checkAccessJob;
    @Nonnull
    private final GetAllAccountTokensClient getAllAccountTokensClient;
    /**
     * Only its single-token create is used here.
     */
    @Nonnull
    private final AccountTokenFactory accountTokenFactory;

    public GetPrimaryTapAndRideTokenUseCase(
            @Nonnull final CheckAccountBasedTicketingAccessJob checkAccessJob,
            @Nonnull final GetAllAccountTokensClient getAllAccountTokensClient,
            @Nonnull final AccountTokenFactory accountTokenFactory) {
        this.checkAccessJob = checkAccessJob;
        this.getAllAccountTokensClient = getAllAccountTokensClient;
        this.accountTokenFactory = accountTokenFactory;
    }

    /**
     * An answer without a body fails with CODE_EMPTY_RESPONSE_FROM_NETWORK, and one without a
     * primary token with CODE_NO_PRIMARY_TAP_AND_RIDE_TOKEN_EXISTS.
     */
    @Nonnull
    public JobResult<AccountToken> getPrimaryTapAndRideToken() {
        final JobResult<Void> accessResult = checkAccessJob.execute();
        if (accessResult.hasFailed()) {
            return new JobResult<>(null, accessResult.getFailure());
        }

        final JobResult<GetAllAccountTokensBrokerResponse> httpResult =
                getAllAccountTokensClient.getHttpJob(new EmptyBrokerRequest()).execute();
        if (httpResult.hasFailed()) {
            // No service-specific mappings are added, so every broker failure gets the mapper's
            // default handling for the abt domain.
            return new JobResult<>(null, new BrokerHttpErrorMapper.Builder(AccountBasedTicketingError.DOMAIN)
                    .build()
                    .mapError(httpResult.getFailure()));
        }

        final GetAllAccountTokensResponse response = httpResult.getSuccess().getBody();
        if (response == null) {
            // Checked before getPrimaryTapAndRideToken is called, so a missing body becomes an
            // error instead of a NullPointerException.
            return new JobResult<>(null, new AccountBasedTicketingError(
                    AccountBasedTicketingError.CODE_EMPTY_RESPONSE_FROM_NETWORK,
                    "The broker answered without the account's tokens"));
        }

        final AccountTokenInternal primaryToken = response.getPrimaryTapAndRideToken();
        // A body without a primary token is a separate failure from a missing body, so callers can
        // tell an account with no default token from a broker answer with nothing in it.
        if (primaryToken == null) {
            return new JobResult<>(null, new AccountBasedTicketingError(
                    AccountBasedTicketingError.CODE_NO_PRIMARY_TAP_AND_RIDE_TOKEN_EXISTS,
                    "The account has no primary tap-and-ride token."));
        }

        // Converted the same way as the list entries, so it carries the id, type and inventory
        // control number.
        return new JobResult<>(accountTokenFactory.create(primaryToken), null);
    }
}
