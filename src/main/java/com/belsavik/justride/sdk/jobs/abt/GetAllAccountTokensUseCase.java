/*
 * Fetches the account's token list from the broker and converts it into public AccountToken
 * values. The steps are the shared access check, an empty broker request, error mapping, a body
 * check and the conversion. Nothing is cached, so each call goes to the network.
 */
package com.belsavik.justride.sdk.jobs.abt;

import com.belsavik.justride.sdk.api.broker.abt.GetAllAccountTokensClient;
import com.belsavik.justride.sdk.error.abt.AccountBasedTicketingError;
import com.belsavik.justride.sdk.internal.models.abt.GetAllAccountTokensBrokerResponse;
import com.belsavik.justride.sdk.internal.models.abt.GetAllAccountTokensResponse;
import com.belsavik.justride.sdk.internal.models.network.EmptyBrokerRequest;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.network.broker.BrokerHttpErrorMapper;
import com.belsavik.justride.sdk.models.abt.AccountToken;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Lists the logged-in account's tokens, as the broker has them now.
 */
public class GetAllAccountTokensUseCase {

    @Nonnull
    private final CheckAccountBasedTicketingAccessJob checkAccessJob;
    /**
     * The same client type that GetPrimaryTapAndRideTokenUseCase uses, so both read the same kind
     * of response.
     */
    @Nonnull
    private final GetAllAccountTokensClient getAllAccountTokensClient;
    @Nonnull
    private final AccountTokenFactory accountTokenFactory;

    public GetAllAccountTokensUseCase(
            @Nonnull final CheckAccountBasedTicketingAccessJob checkAccessJob,
            @Nonnull final GetAllAccountTokensClient getAllAccountTokensClient,
            @Nonnull final AccountTokenFactory accountTokenFactory) {
        this.checkAccessJob = checkAccessJob;
        this.getAllAccountTokensClient = getAllAccountTokensClient;
        this.accountTokenFactory = accountTokenFactory;
    }

    /**
     * An answer without a body fails with CODE_EMPTY_RESPONSE_FROM_NETWORK; one that lists no
     * tokens gives an empty list.
     */
    @Nonnull
    public JobResult<List<AccountToken>> getAllAccountTokens() {
        final JobResult<Void> accessResult = checkAccessJob.execute();
        if (accessResult.hasFailed()) {
            return new JobResult<>(null, accessResult.getFailure());
        }

        final JobResult<GetAllAccountTokensBrokerResponse> httpResult =
                getAllAccountTokensClient.getHttpJob(new EmptyBrokerRequest()).execute();
        if (httpResult.hasFailed()) {
            // The mapper is built with only its domain and no extra mappings, so no service code
            // gets a specific abt code here and every broker failure gets the mapper's default
            // result for this domain.
            return new JobResult<>(null, new BrokerHttpErrorMapper.Builder(AccountBasedTicketingError.DOMAIN)
                    .build()
                    .mapError(httpResult.getFailure()));
        }

        final GetAllAccountTokensResponse response = httpResult.getSuccess().getBody();
        // Checked before getTokens is called, so a missing body becomes an error instead of a
        // NullPointerException.
        if (response == null) {
            return new JobResult<>(null, new AccountBasedTicketingError(
                    AccountBasedTicketingError.CODE_EMPTY_RESPONSE_FROM_NETWORK,
                    "The broker answered without the account's tokens"));
        }

        // A present body with a null token list also gives an empty list, through
        // AccountTokenFactory.
        return new JobResult<>(accountTokenFactory.create(response.getTokens()), null);
    }
}
