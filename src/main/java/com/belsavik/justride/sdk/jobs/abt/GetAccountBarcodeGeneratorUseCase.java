/*
 * Builds an AccountBarcodeGenerator from the barcode token stored on the device, after the shared
 * access check. Only storage is read and no broker call is made. The generator gets the dynamic
 * payload job and the internal token, so the app receives a generator while the token's payload
 * stays inside the SDK. Each call reads storage again, so a call made after the token changes
 * gives a generator for the new token.
 */
package com.belsavik.justride.sdk.jobs.abt;

import com.belsavik.justride.sdk.error.abt.AccountBasedTicketingError;
import com.belsavik.justride.sdk.generators.abt.AccountBarcodeGenerator;
import com.belsavik.justride.sdk.internal.models.abt.BarcodeTokenInternal;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.barcode.GenerateDynamicPayloadJob;

import javax.annotation.Nonnull;

/**
 * Gives a generator of the barcodes of the barcode token held on the device. The generator keeps
 * the token it was made with, so after the token changes a new generator is needed.
 */
public class GetAccountBarcodeGeneratorUseCase {

    @Nonnull
    private final CheckAccountBasedTicketingAccessJob checkAccessJob;
    @Nonnull
    private final BarcodeTokenStorage barcodeTokenStorage;
    /**
     * Passed straight to each generator; this class never runs it itself.
     */
    @Nonnull
    private final GenerateDynamicPayloadJob generateDynamicPayloadJob;

    public GetAccountBarcodeGeneratorUseCase(
            @Nonnull final CheckAccountBasedTicketingAccessJob checkAccessJob,
            @Nonnull final BarcodeTokenStorage barcodeTokenStorage,
            @Nonnull final GenerateDynamicPayloadJob generateDynamicPayloadJob) {
        this.checkAccessJob = checkAccessJob;
        this.barcodeTokenStorage = barcodeTokenStorage;
        this.generateDynamicPayloadJob = generateDynamicPayloadJob;
    }

    /**
     * Fails with CODE_NO_BARCODE_TOKEN when no token is stored, for example after logout.
     */
    @Nonnull
    public JobResult<AccountBarcodeGenerator> getAccountBarcodeGenerator() {
        final JobResult<Void> accessResult = checkAccessJob.execute();
        if (accessResult.hasFailed()) {
            return new JobResult<>(null, accessResult.getFailure());
        }

        final JobResult<BarcodeTokenInternal> storedResult = barcodeTokenStorage.getBarcodeToken();
        // A storage failure is returned unchanged, and both read and parse problems arrive as
        // CODE_UNABLE_TO_READ.
        if (storedResult.hasFailed()) {
            return new JobResult<>(null, storedResult.getFailure());
        }
        final BarcodeTokenInternal barcodeToken = storedResult.getSuccess();
        if (barcodeToken == null) {
            return new JobResult<>(null, new AccountBasedTicketingError(
                    AccountBasedTicketingError.CODE_NO_BARCODE_TOKEN,
                    "There is no barcode token on this device."));
        }

        // A new generator is made on each call around the internal token, not the public
        // BarcodeToken.
        return new JobResult<>(new AccountBarcodeGenerator(generateDynamicPayloadJob, barcodeToken), null);
    }
}
