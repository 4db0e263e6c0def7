/*
 * Immutable wrapper for a barcode token id, whose equality and hash rest on that id alone.
 */
package com.belsavik.justride.sdk.models.abt;

import javax.annotation.Nonnull;

/**
 * The barcode token of the logged-in account held on this device; its barcodes come from the
 * AccountBarcodeGenerator.
 */
public class BarcodeToken {

    @Nonnull
    private final String tokenId;

    public BarcodeToken(@Nonnull final String tokenId) {
        this.tokenId = tokenId;
    }

    @Nonnull
    public String getTokenId() {
        return tokenId;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Two tokens are equal exactly when their ids match, and the hash is the id's own hash, so
        // equal tokens always share a bucket.
        return tokenId.equals(((BarcodeToken) o).tokenId);
    }

    @Override
    public int hashCode() {
        return tokenId.hashCode();
    }
}
