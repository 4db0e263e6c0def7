/*
 * Produces the logged-in user's entitlements as summaries in three steps: it asks
 * GetLoginStatusUseCase whether a user is logged in, runs an EntitlementsClient job with an empty
 * broker request, and passes the returned list to EntitlementSummaryFactory. Each failure returns
 * a JobResult with no value. Login problems become an AccountError, while HTTP failures go through
 * BrokerHttpErrorMapper.
 */
package com.belsavik.justride.sdk.jobs.account.get;

import com.belsavik.justride.sdk.api.broker.account.EntitlementsClient;
import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.account.AccountError;
import com.belsavik.justride.sdk.internal.models.account.Entitlement;
import com.belsavik.justride.sdk.internal.models.account.EntitlementsResponse;
import com.belsavik.justride.sdk.internal.models.network.EmptyBrokerRequest;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.UseCase;
import com.belsavik.justride.sdk.jobs.network.broker.BrokerHttpErrorMapper;
import com.belsavik.justride.sdk.models.account.EntitlementSummary;
import com.belsavik.justride.sdk.models.account.LoginStatus;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Gets the entitlements of the logged-in user from the server, as public summaries in the order
 * the server lists them.
 */
public class GetEntitlementUseCase implements UseCase<List<EntitlementSummary>> {

    @Nonnull
    private final EntitlementsClient entitlementsClient;
    @Nonnull
    private final GetLoginStatusUseCase getLoginStatusUseCase;
    @Nonnull
    private final EntitlementSummaryFactory entitlementSummaryFactory;

    public GetEntitlementUseCase(
            @Nonnull final EntitlementsClient entitlementsClient,
            @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
            @Nonnull final EntitlementSummaryFactory entitlementSummaryFactory
    ) {
        this.entitlementsClient = entitlementsClient;
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.entitlementSummaryFactory = entitlementSummaryFactory;
    }

    @Nonnull
    @Override
    public JobResult<List<EntitlementSummary>> execute() {
        // Entitlements belong to an account, so no request goes out without a logged-in user.
        final JobResult<LoginStatus> getLoginStatusResult = getLoginStatusUseCase.execute();
        if (getLoginStatusResult.hasFailed()) {
            // A failure to read the login status is reported as unexpected, with the underlying
            // failure kept as the cause, rather than as not logged in.
            return notifyError(AccountError.CODE_UNEXPECTED_ERROR, "Unexpected error",
                    getLoginStatusResult.getFailure());
        }
        final LoginStatus loginStatus = getLoginStatusResult.getSuccess();
        // A success with no status is treated the same as a logged-out user.
        if (loginStatus == null || !loginStatus.isLoggedIn()) {
            return notifyError(AccountError.CODE_NOT_LOGGED_IN, "There is no user logged in.", null);
        }

        // A new HTTP job is made from an empty broker request on every call, and nothing is cached
        // between calls.
        final JobResult<EntitlementsResponse> httpResult =
                entitlementsClient.getHttpJob(new EmptyBrokerRequest()).execute();
        if (httpResult.hasFailed()) {
            // HTTP failures bypass AccountError and come back in the mapper's form.
            return notifyHttpError(httpResult.getFailure());
        }

        // A response without the list means the account has no entitlements.
        final List<Entitlement> entitlements = httpResult.getSuccess().getEntitlements();
        if (entitlements == null) {
            // This still goes through the factory, so the empty case returns whatever the factory
            // makes of no entitlements.
            return new JobResult<>(entitlementSummaryFactory.create(Collections.<Entitlement>emptyList()), null);
        }
        return new JobResult<>(entitlementSummaryFactory.create(entitlements), null);
    }

    @Nonnull
    private JobResult<List<EntitlementSummary>> notifyHttpError(@Nonnull final Error httpError) {
        // A new mapper is built for each failure, keyed "account.productRestrictions", and the
        // mapped error replaces the raw one as the result's failure.
        final BrokerHttpErrorMapper httpErrorMapper =
                new BrokerHttpErrorMapper.Builder("account.productRestrictions").build();
        return new JobResult<>(null, httpErrorMapper.mapError(httpError));
    }

    /**
     * Like the create and update entitlement use cases, a failure of the account is an AccountError.
     */
    @Nonnull
    private JobResult<List<EntitlementSummary>> notifyError(
            @Nonnull final Integer errorCode,
            @Nonnull final String message,
            final Error cause) {
        // The cause is null for the not-logged-in case, where no underlying failure exists.
        return new JobResult<>(null, new AccountError(errorCode, message, cause));
    }
}
