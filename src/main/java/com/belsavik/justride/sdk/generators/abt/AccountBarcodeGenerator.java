/*
 * Binds one barcode token to the payload job so a screen can ask for a fresh barcode payload
 * whenever it redraws. Each call runs the job again on the same token and turns a failed result
 * into null, dropping the error.
 */
package com.belsavik.justride.sdk.generators.abt;

import com.belsavik.justride.sdk.internal.models.abt.BarcodeTokenInternal;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.barcode.GenerateDynamicPayloadJob;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Makes the barcodes of the account's barcode token; each payload adds the device's current time,
 * so it is good only for a short while.
 */
public class AccountBarcodeGenerator {

    @Nonnull
    private final GenerateDynamicPayloadJob generateDynamicPayloadJob;
    /**
     * Held unchanged for the generator's life, so a replaced token needs a new generator.
     */
    @Nonnull
    private final BarcodeTokenInternal barcodeToken;

    public AccountBarcodeGenerator(
            @Nonnull final GenerateDynamicPayloadJob generateDynamicPayloadJob,
            @Nonnull final BarcodeTokenInternal barcodeToken) {
        this.generateDynamicPayloadJob = generateDynamicPayloadJob;
        this.barcodeToken = barcodeToken;
    }

    /**
     * @return the payload to draw now, made afresh on every call, or null when it could not be
     * encoded.
     */
    @Nullable
    public String getPayload() {
        final JobResult<String> result = generateDynamicPayloadJob.generatePayload(barcodeToken);
        return result.hasFailed() ? null : result.getSuccess();
    }
}
