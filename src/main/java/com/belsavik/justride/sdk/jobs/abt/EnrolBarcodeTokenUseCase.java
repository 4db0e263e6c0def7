/*
 * Enrols the account in the broker's barcode token scheme and stores the token that comes back. A
 * call runs the access check, sends an empty broker request, maps the scheme-specific refusals,
 * rejects an empty body, saves the token through BarcodeTokenStorage and only then returns the
 * public form. Because the save comes before the return, a success means the token is on the
 * device and the update event has been published.
 */
package com.belsavik.justride.sdk.jobs.abt;

import com.belsavik.justride.sdk.api.broker.abt.EnrolBarcodeTokenClient;
import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.abt.AccountBasedTicketingError;
import com.belsavik.justride.sdk.internal.models.abt.BarcodeTokenBrokerResponse;
import com.belsavik.justride.sdk.internal.models.abt.BarcodeTokenInternal;
import com.belsavik.justride.sdk.internal.models.network.EmptyBrokerRequest;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.network.broker.BrokerHttpErrorMapper;
import com.belsavik.justride.sdk.models.abt.BarcodeToken;

import javax.annotation.Nonnull;

/**
 * Enrols the logged-in account in the brand's barcode token scheme and keeps the new token on
 * the device, from where its barcodes are drawn.
 */
public class EnrolBarcodeTokenUseCase {

    @Nonnull
    private final CheckAccountBasedTicketingAccessJob checkAccessJob;
    @Nonnull
    private final EnrolBarcodeTokenClient enrolBarcodeTokenClient;
    /**
     * Saving through this storage, rather than writing the file directly, is what publishes the
     * update event.
     */
    @Nonnull
    private final BarcodeTokenStorage barcodeTokenStorage;
    @Nonnull
    private final BarcodeTokenFactory barcodeTokenFactory;

    public EnrolBarcodeTokenUseCase(
            @Nonnull final CheckAccountBasedTicketingAccessJob checkAccessJob,
            @Nonnull final EnrolBarcodeTokenClient enrolBarcodeTokenClient,
            @Nonnull final BarcodeTokenStorage barcodeTokenStorage,
            @Nonnull final BarcodeTokenFactory barcodeTokenFactory) {
        this.checkAccessJob = checkAccessJob;
        this.enrolBarcodeTokenClient = enrolBarcodeTokenClient;
        this.barcodeTokenStorage = barcodeTokenStorage;
        this.barcodeTokenFactory = barcodeTokenFactory;
    }

    /**
     * Asks the broker for the token and saves it, which publishes a BarcodeTokenUpdatedEvent.
     */
    @Nonnull
    public JobResult<BarcodeToken> enrolBarcodeToken() {
        // The access failure is returned unchanged, so callers see the same codes as in every
        // other use case here.
        final JobResult<Void> accessResult = checkAccessJob.execute();
        if (accessResult.hasFailed()) {
            return new JobResult<>(null, accessResult.getFailure());
        }

        final JobResult<BarcodeTokenBrokerResponse> httpResult =
                enrolBarcodeTokenClient.getHttpJob(new EmptyBrokerRequest()).execute();
        if (httpResult.hasFailed()) {
            return new JobResult<>(null, mapHttpError(httpResult.getFailure()));
        }

        final BarcodeTokenInternal barcodeToken = httpResult.getSuccess().getBody();
        // A null body leaves nothing to save, so the call fails before storage is touched and no
        // event is published.
        if (barcodeToken == null) {
            return new JobResult<>(null, new AccountBasedTicketingError(
                    AccountBasedTicketingError.CODE_EMPTY_RESPONSE_FROM_NETWORK,
                    "The broker answered without a barcode token"));
        }

        final JobResult<Void> saveResult = barcodeTokenStorage.saveBarcodeToken(barcodeToken);
        // The broker has already answered with a token, but when the write fails the storage error
        // is returned and the token is not kept on the device.
        if (saveResult.hasFailed()) {
            return new JobResult<>(null, saveResult.getFailure());
        }

        // The public token is built from the same internal token that was saved, so it matches the
        // one carried by the update event.
        return new JobResult<>(barcodeTokenFactory.create(barcodeToken), null);
    }

    /**
     * Translates the two enrolment refusals from the service domain:
     * CODE_ALREADY_ENROLLED_IN_BARCODE_TOKEN_SCHEME becomes
     * CODE_USER_ALREADY_ENROLLED_IN_BARCODE_TOKEN_SCHEME, and CODE_NO_BARCODE_TOKEN_SCHEME becomes
     * CODE_NO_BARCODE_SCHEME. Other failures get the mapper's default handling for the abt domain.
     */
    @Nonnull
    private Error mapHttpError(@Nonnull final Error httpError) {
        return new BrokerHttpErrorMapper.Builder(AccountBasedTicketingError.DOMAIN)
                .addErrorMapping(AccountBasedTicketingServiceErrors.DOMAIN,
                        AccountBasedTicketingServiceErrors.CODE_ALREADY_ENROLLED_IN_BARCODE_TOKEN_SCHEME,
                        AccountBasedTicketingError.DOMAIN,
                        AccountBasedTicketingError.CODE_USER_ALREADY_ENROLLED_IN_BARCODE_TOKEN_SCHEME,
                        "The user is already enrolled in the barcode token scheme.")
                .addErrorMapping(AccountBasedTicketingServiceErrors.DOMAIN,
                        AccountBasedTicketingServiceErrors.CODE_NO_BARCODE_TOKEN_SCHEME,
                        AccountBasedTicketingError.DOMAIN,
                        AccountBasedTicketingError.CODE_NO_BARCODE_SCHEME,
                        "The brand has no barcode token scheme.")
                .build()
                .mapError(httpError);
    }
}
