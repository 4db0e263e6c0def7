/*
 * Turns a stored barcode token into the public BarcodeToken by copying only its token id, so no
 * other part of the stored record reaches the caller.
 */
package com.belsavik.justride.sdk.jobs.abt;

import com.belsavik.justride.sdk.internal.models.abt.BarcodeTokenInternal;
import com.belsavik.justride.sdk.models.abt.BarcodeToken;

import javax.annotation.Nonnull;

/**
 * Makes the public barcode token from the stored one. The payload data stays inside the SDK;
 * barcodes are drawn from it by the AccountBarcodeGenerator.
 */
public class BarcodeTokenFactory {

    @Nonnull
    public BarcodeToken create(@Nonnull final BarcodeTokenInternal barcodeToken) {
        return new BarcodeToken(barcodeToken.getTokenId());
    }
}
