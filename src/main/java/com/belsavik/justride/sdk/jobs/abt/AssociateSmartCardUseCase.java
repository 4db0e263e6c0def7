/*
 * Links a smart card to the logged-in account through the broker and returns the account's updated
 * token list. A call runs the shared access check, validates the inventory control number locally,
 * sends the broker request, maps any failure, checks the body and finally converts the tokens
 * through AccountTokenFactory. Each step returns at its first failure, so the broker is never
 * contacted when the access check or the validation fails.
 */
package com.belsavik.justride.sdk.jobs.abt;

import com.belsavik.justride.sdk.api.broker.abt.AssociateSmartCardClient;
import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.abt.AccountBasedTicketingError;
import com.belsavik.justride.sdk.internal.models.abt.AssociateSmartCardBrokerRequest;
import com.belsavik.justride.sdk.internal.models.abt.AssociateSmartCardRequest;
import com.belsavik.justride.sdk.internal.models.abt.GetAllAccountTokensBrokerResponse;
import com.belsavik.justride.sdk.internal.models.abt.GetAllAccountTokensResponse;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.network.broker.BrokerHttpErrorMapper;
import com.belsavik.justride.sdk.models.abt.AccountToken;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Associates a smart card, named by the inventory control number printed on it, with the
 * logged-in account, and gives the account's tokens, the card now among them.
 */
public class AssociateSmartCardUseCase {

    /**
     * Runs first on every call, and its failure is passed back unchanged, so callers see the same
     * access codes as every other use case here.
     */
    @Nonnull
    private final CheckAccountBasedTicketingAccessJob checkAccessJob;
    /**
     * Gives a new HTTP job for each request; a job is made and executed once per call.
     */
    @Nonnull
    private final AssociateSmartCardClient associateSmartCardClient;
    @Nonnull
    private final AccountTokenFactory accountTokenFactory;

    public AssociateSmartCardUseCase(
            @Nonnull final CheckAccountBasedTicketingAccessJob checkAccessJob,
            @Nonnull final AssociateSmartCardClient associateSmartCardClient,
            @Nonnull final AccountTokenFactory accountTokenFactory) {
        this.checkAccessJob = checkAccessJob;
        this.associateSmartCardClient = associateSmartCardClient;
        this.accountTokenFactory = accountTokenFactory;
    }

    /**
     * An empty number fails before anything is sent; the broker's refusals become the card's
     * error codes.
     */
    @Nonnull
    public JobResult<List<AccountToken>> associateSmartCard(@Nullable final String inventoryControlNumber) {
        // Access is checked before the number is validated, so a logged-out user with an empty
        // number gets the access error, not CODE_INVENTORY_CONTROL_NUMBER_IS_EMPTY.
        final JobResult<Void> accessResult = checkAccessJob.execute();
        if (accessResult.hasFailed()) {
            return new JobResult<>(null, accessResult.getFailure());
        }

        // Only null and zero-length strings are rejected here; a string of spaces passes and is
        // sent to the broker as it is.
        if (inventoryControlNumber == null || inventoryControlNumber.isEmpty()) {
            return new JobResult<>(null, new AccountBasedTicketingError(
                    AccountBasedTicketingError.CODE_INVENTORY_CONTROL_NUMBER_IS_EMPTY,
                    "The inventory control number is empty."));
        }

        // The number goes into the inner request, and the outer broker request wrapping it is what
        // the client job sends.
        final AssociateSmartCardBrokerRequest request = new AssociateSmartCardBrokerRequest(
                new AssociateSmartCardRequest(inventoryControlNumber));
        final JobResult<GetAllAccountTokensBrokerResponse> httpResult =
                associateSmartCardClient.getHttpJob(request).execute();
        if (httpResult.hasFailed()) {
            return new JobResult<>(null, mapHttpError(httpResult.getFailure()));
        }

        // A successful HTTP result can still carry a null body, so the body is checked rather than
        // used directly.
        final GetAllAccountTokensResponse response = httpResult.getSuccess().getBody();
        if (response == null) {
            return new JobResult<>(null, new AccountBasedTicketingError(
                    AccountBasedTicketingError.CODE_EMPTY_RESPONSE_FROM_NETWORK,
                    "The broker answered without the account's tokens"));
        }

        // A body whose token list is null still succeeds, because the factory turns null into an
        // empty list.
        return new JobResult<>(accountTokenFactory.create(response.getTokens()), null);
    }

    /**
     * Builds a mapper with AccountBasedTicketingError.DOMAIN as its domain and two translations
     * from the service domain: CODE_SMART_CARD_DOES_NOT_EXIST becomes the abt code of the same
     * name, and CODE_SMART_CARD_ALREADY_ASSOCIATED becomes CODE_SMART_ALREADY_ASSOCIATED. Errors
     * matching neither pair get the mapper's default handling for that domain. The mapper is
     * rebuilt on each failure.
     */
    @Nonnull
    private Error mapHttpError(@Nonnull final Error httpError) {
        return new BrokerHttpErrorMapper.Builder(AccountBasedTicketingError.DOMAIN)
                .addErrorMapping(AccountBasedTicketingServiceErrors.DOMAIN,
                        AccountBasedTicketingServiceErrors.CODE_SMART_CARD_DOES_NOT_EXIST,
                        AccountBasedTicketingError.DOMAIN,
                        AccountBasedTicketingError.CODE_SMART_CARD_DOES_NOT_EXIST,
                        "No smart card has this inventory control number.")
                .addErrorMapping(AccountBasedTicketingServiceErrors.DOMAIN,
                        AccountBasedTicketingServiceErrors.CODE_SMART_CARD_ALREADY_ASSOCIATED,
                        AccountBasedTicketingError.DOMAIN,
                        AccountBasedTicketingError.CODE_SMART_ALREADY_ASSOCIATED,
                        "The smart card is already associated with an account.")
                .build()
                .mapError(httpError);
    }
}
