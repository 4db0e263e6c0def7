/*
 * Holds a barcode string and its expiry time as an immutable value. The expiry Date is copied both
 * when it comes in and when it goes out, so no caller can change the stored time.
 */
package com.belsavik.justride.sdk.models.storedvalue;

import java.util.Date;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * A barcode the user shows at a till to top up the stored value account with cash, and the time
 * after which it is no longer accepted.
 */
public class InCommBarcode {

    @Nonnull
    private final String barcode;
    @Nonnull
    private final Date expirationDate;

    public InCommBarcode(@Nonnull final String barcode, @Nonnull final Date expirationDate) {
        this.barcode = barcode;
        // Copying here means a later setTime on the caller's Date leaves this barcode unchanged.
        this.expirationDate = new Date(expirationDate.getTime());
    }

    @Nonnull
    public String getBarcode() {
        return barcode;
    }

    /**
     * A copy, so changing it leaves this barcode unchanged.
     */
    @Nonnull
    public Date getExpirationDate() {
        return new Date(expirationDate.getTime());
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final InCommBarcode that = (InCommBarcode) o;
        // The barcode text must match exactly, and the expiry Dates must match to the millisecond.
        return barcode.equals(that.barcode) && expirationDate.equals(that.expirationDate);
    }

    @Override
    public int hashCode() {
        return Objects.hash(barcode, expirationDate);
    }
}
