/*
 * Two barcode formats, with a mapping from a symbology string to one of them.
 */
package com.belsavik.justride.sdk.ui.configuration.screens.ticket;

import javax.annotation.Nullable;

/**
 * The symbologies a ticket's barcode can be drawn in.
 */
public enum BarcodeFormat {
    QR,
    AZTEC;

    /**
     * @return the format named by a barcode's symbology: QR for "QR" or "QR_CODE", AZTEC for any
     * other or a null symbology, as that is what the encoder draws for them.
     */
    public static BarcodeFormat fromSymbology(@Nullable final String symbology) {
        // Calling equalsIgnoreCase on the literals makes a null symbology return false rather than
        // throw. For example, "qr_code" gives QR and "PDF417" gives AZTEC.
        return "QR".equalsIgnoreCase(symbology) || "QR_CODE".equalsIgnoreCase(symbology) ? QR : AZTEC;
    }
}
