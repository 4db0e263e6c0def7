/*
 * Returns the public form of the barcode token stored on the device, after the shared access
 * check. The read steps are the same as in GetAccountBarcodeGeneratorUseCase, but the result is a
 * BarcodeToken made by BarcodeTokenFactory instead of a generator.
 */
package com.belsavik.justride.sdk.jobs.abt;

import com.belsavik.justride.sdk.error.abt.AccountBasedTicketingError;
import com.belsavik.justride.sdk.internal.models.abt.BarcodeTokenInternal;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.models.abt.BarcodeToken;

import javax.annotation.Nonnull;

/**
 * Gives the barcode token held on the device for the logged-in account. Nothing is sent; the
 * token is the one the last enrolment or sync stored.
 */
public class GetBarcodeTokenUseCase {

    @Nonnull
    private final CheckAccountBasedTicketingAccessJob checkAccessJob;
    @Nonnull
    private final BarcodeTokenStorage barcodeTokenStorage;
    /**
     * Copies only the token id, so the stored payload never reaches the caller.
     */
    @Nonnull
    private final BarcodeTokenFactory barcodeTokenFactory;

    public GetBarcodeTokenUseCase(
            @Nonnull final CheckAccountBasedTicketingAccessJob checkAccessJob,
            @Nonnull final BarcodeTokenStorage barcodeTokenStorage,
            @Nonnull final BarcodeTokenFactory barcodeTokenFactory) {
        this.checkAccessJob = checkAccessJob;
        this.barcodeTokenStorage = barcodeTokenStorage;
        this.barcodeTokenFactory = barcodeTokenFactory;
    }

    /**
     * Fails with CODE_NO_BARCODE_TOKEN when none is stored.
     */
    @Nonnull
    public JobResult<BarcodeToken> getBarcodeToken() {
        final JobResult<Void> accessResult = checkAccessJob.execute();
        if (accessResult.hasFailed()) {
            return new JobResult<>(null, accessResult.getFailure());
        }

        final JobResult<BarcodeTokenInternal> storedResult = barcodeTokenStorage.getBarcodeToken();
        // Storage failures are passed through unchanged, and a file that cannot be read or parsed
        // arrives as CODE_UNABLE_TO_READ.
        if (storedResult.hasFailed()) {
            return new JobResult<>(null, storedResult.getFailure());
        }
        final BarcodeTokenInternal barcodeToken = storedResult.getSuccess();
        // Storage reports a missing token as a success with no value; that is turned into an error
        // here, so a success always carries a token.
        if (barcodeToken == null) {
            return new JobResult<>(null, new AccountBasedTicketingError(
                    AccountBasedTicketingError.CODE_NO_BARCODE_TOKEN,
                    "There is no barcode token on this device."));
        }

        // The token id is the only part of the stored token that reaches the caller.
        return new JobResult<>(barcodeTokenFactory.create(barcodeToken), null);
    }
}
