/*
 * Holds the barcode that the InComm server returned and its expiry as a fixed pair; both values
 * are set once and both are compared in equals and hashCode.
 */
package com.belsavik.justride.sdk.internal.models.storedvalue;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * The InComm server's answer to a barcode request: the barcode to show at the till and when it
 * stops being accepted.
 */
public class InCommBarcodeResponse {

    @Nonnull
    private final String barcode;
    /**
     * A primitive long, so it cannot be null and every instance has some expiry value.
     */
    private final long expirationDate;

    public InCommBarcodeResponse(@Nonnull final String barcode, final long expirationDate) {
        this.barcode = barcode;
        this.expirationDate = expirationDate;
    }

    @Nonnull
    public String getBarcode() {
        return barcode;
    }

    /**
     * @return the expiry in milliseconds since the epoch.
     */
    public long getExpirationDate() {
        return expirationDate;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final InCommBarcodeResponse that = (InCommBarcodeResponse) o;
        // The cheap long comparison runs first; barcode.equals is called directly, which relies on
        // the non-null barcode that the annotation promises.
        return expirationDate == that.expirationDate && barcode.equals(that.barcode);
    }

    @Override
    public int hashCode() {
        return Objects.hash(barcode, expirationDate);
    }
}
