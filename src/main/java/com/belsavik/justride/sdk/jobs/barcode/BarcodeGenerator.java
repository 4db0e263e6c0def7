package com.belsavik.justride.sdk.jobs.barcode;

import javax.annotation.Nonnull;

/**
 * Public entry point for a ticket's barcodes. All work is passed to BarcodeInternalGenerator, and
 * the package-private constructor means instances are only created within this package.
 */
public class BarcodeGenerator {

    private final BarcodeInternalGenerator barcodeInternalGenerator;

    BarcodeGenerator(final BarcodeInternalGenerator barcodeInternalGenerator) {
        this.barcodeInternalGenerator = barcodeInternalGenerator;
    }

    /**
     * Returns a BarcodeGenerationResult containing the Barcode marked as primary if there is one.
     * Will otherwise return the first Barcode.
     * @return A BarcodeGenerationResult
     */
    @Nonnull
    public BarcodeGenerationResult getPrimaryBarcode() {
        return barcodeInternalGenerator.getPrimaryBarcode();
    }

    /**
     * Returns a BarcodeGenerationResult containing the Barcode with the provided barcode name.
     * @param barcodeName the name of the barcode to return.
     * @return A BarcodeGenerationResult
     */
    @Nonnull
    public BarcodeGenerationResult getBarcode(@Nonnull final String barcodeName) {
        return barcodeInternalGenerator.getBarcode(barcodeName);
    }
}
