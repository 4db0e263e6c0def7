/*
 * A checked exception that carries only a message and no cause, so callers have to catch it or
 * declare it.
 */
package com.belsavik.justride.sdk.jobs.barcode;

import javax.annotation.Nonnull;

/**
 * Thrown while building a barcode payload when the ticket lacks data the payload needs.
 */
public class BarcodeException extends Exception {

    public BarcodeException(@Nonnull final String message) {
        super(message);
    }
}
