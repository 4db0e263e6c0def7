/*
 * Holds a barcode and an error, both set once in the constructor. Failure is decided by the error
 * alone. A result built with both a barcode and an error counts as failed, and one built with
 * neither counts as a success whose barcode is null.
 */
package com.belsavik.justride.sdk.jobs.barcode;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.models.ticket.Barcode;

import javax.annotation.Nullable;

/**
 * The outcome of asking a {@link BarcodeGenerator} for one barcode: the barcode, or the error
 * that stopped it being made.
 */
public class BarcodeGenerationResult {

    @Nullable
    private final Barcode barcode;
    @Nullable
    private final Error error;

    public BarcodeGenerationResult(@Nullable final Barcode barcode, @Nullable final Error error) {
        this.barcode = barcode;
        this.error = error;
    }

    /**
     * @return the barcode, or null when the result has failed.
     */
    public Barcode getBarcode() {
        return barcode;
    }

    @Nullable
    public Error getError() {
        return error;
    }

    public boolean hasFailed() {
        return error != null;
    }
}
