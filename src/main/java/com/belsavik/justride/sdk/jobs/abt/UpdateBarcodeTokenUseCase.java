/*
 * Syncs the stored barcode token with the one the broker reports, writing to storage only when
 * they differ. It repeats the entitlement and login checks inline instead of using
 * CheckAccountBasedTicketingAccessJob, and unlike that job it treats a logged-out user as a
 * success with nothing done. It then fetches the broker's token, reads the stored one and compares
 * them: when they are equal nothing is written, when the broker's token is null the stored one is
 * deleted, and otherwise the broker's token is saved. Storage publishes BarcodeTokenUpdatedEvent
 * on save and delete, so the event fires only when the stored token actually changes.
 */
package com.belsavik.justride.sdk.jobs.abt;

import com.belsavik.justride.sdk.api.broker.abt.GetBarcodeTokenClient;
import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.abt.AccountBasedTicketingError;
import com.belsavik.justride.sdk.internal.models.abt.BarcodeTokenBrokerResponse;
import com.belsavik.justride.sdk.internal.models.abt.BarcodeTokenInternal;
import com.belsavik.justride.sdk.internal.models.network.EmptyBrokerRequest;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.justride.sdk.jobs.config.ApiEntitlements;
import com.belsavik.justride.sdk.jobs.network.broker.BrokerHttpErrorMapper;
import com.belsavik.justride.sdk.models.account.LoginStatus;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * Brings the barcode token on the device in line with the broker's, on every refresh of saved data,
 * after a top-up and when the app asks.
 */
public class UpdateBarcodeTokenUseCase {

    @Nonnull
    private final ApiEntitlements apiEntitlements;
    @Nonnull
    private final GetLoginStatusUseCase getLoginStatusUseCase;
    @Nonnull
    private final GetBarcodeTokenClient getBarcodeTokenClient;
    /**
     * Used to read, save and delete; only save and delete publish the update event.
     */
    @Nonnull
    private final BarcodeTokenStorage barcodeTokenStorage;

    public UpdateBarcodeTokenUseCase(
            @Nonnull final ApiEntitlements apiEntitlements,
            @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
            @Nonnull final GetBarcodeTokenClient getBarcodeTokenClient,
            @Nonnull final BarcodeTokenStorage barcodeTokenStorage) {
        this.apiEntitlements = apiEntitlements;
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.getBarcodeTokenClient = getBarcodeTokenClient;
        this.barcodeTokenStorage = barcodeTokenStorage;
    }

    /**
     * Stores the broker's barcode token for the logged-in user.
     */
    @Nonnull
    public JobResult<Void> updateBarcodeToken() {
        // Same failure code and message as the entitlement check in
        // CheckAccountBasedTicketingAccessJob.
        if (!apiEntitlements.hasAccountBasedTicketing()) {
            return notifyError(new AccountBasedTicketingError(
                    AccountBasedTicketingError.CODE_ACCOUNT_BASED_TICKETING_ENTITLEMENT_REQUIRED,
                    "This API requires the account-based-ticketing entitlement"));
        }

        final JobResult<LoginStatus> loginStatusResult = getLoginStatusUseCase.execute();
        // As in the shared job, an unreadable login status is an unexpected error that keeps the
        // original failure as its cause, not a logout.
        if (loginStatusResult.hasFailed()) {
            return notifyError(new AccountBasedTicketingError(
                    AccountBasedTicketingError.CODE_UNEXPECTED_ERROR,
                    "Unexpected error",
                    loginStatusResult.getFailure()));
        }
        final LoginStatus loginStatus = loginStatusResult.getSuccess();
        // A null status or a logged-out user returns success before any network call, so nothing
        // is fetched or written.
        if (loginStatus == null || !loginStatus.isLoggedIn()) {
            // nothing to sync: the token went when the user logged out
            return new JobResult<>(null, null);
        }

        final JobResult<BarcodeTokenBrokerResponse> httpResult =
                getBarcodeTokenClient.getHttpJob(new EmptyBrokerRequest()).execute();
        if (httpResult.hasFailed()) {
            // Broker failures get only the default mapping, and the early return leaves the stored
            // token untouched.
            return notifyError(new BrokerHttpErrorMapper.Builder(AccountBasedTicketingError.DOMAIN)
                    .build()
                    .mapError(httpResult.getFailure()));
        }
        // A null body is not an error here: it means the broker has no token, which leads below to
        // deleting the stored one.
        final BarcodeTokenInternal currentToken = httpResult.getSuccess().getBody();

        // Storage is read only after the broker has answered, so a failed broker call never
        // touches storage.
        final JobResult<BarcodeTokenInternal> storedResult = barcodeTokenStorage.getBarcodeToken();
        if (storedResult.hasFailed()) {
            return notifyError(storedResult.getFailure());
        }
        final BarcodeTokenInternal storedToken = storedResult.getSuccess();

        // written only on a change, so a BarcodeTokenUpdatedEvent means a real one
        if (Objects.equals(currentToken, storedToken)) {
            // This also covers the case where both are null: no token is stored and the broker has
            // none, so success is returned with no delete and no event.
            return new JobResult<>(null, null);
        }
        if (currentToken == null) {
            // The broker has no token but one is stored, so the file is deleted and an event
            // carrying null is published.
            return barcodeTokenStorage.deleteBarcodeToken();
        }
        // The broker's token is new or different, so it replaces the stored one and an event
        // carrying its public form is published.
        return barcodeTokenStorage.saveBarcodeToken(currentToken);
    }

    /**
     * Only wraps the error in a failed JobResult with no value; nothing is published.
     */
    @Nonnull
    private JobResult<Void> notifyError(@Nonnull final Error error) {
        return new JobResult<>(null, error);
    }
}
