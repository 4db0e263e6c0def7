/*
 * Lists the validation methods and maps text onto them, falling back to UNKNOWN.
 */
package com.belsavik.justride.sdk.models.ticket;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * How a ticket is meant to be checked by default: by scanning its barcode or by looking at it.
 */
public enum ValidationMethod {
    BARCODE,
    VISUAL,
    UNKNOWN;

    /**
     * Matches the constant's name, ignoring case. Null or any other text gives UNKNOWN.
     */
    @Nonnull
    public static ValidationMethod parse(@Nullable final String value) {
        // Scans the constants in order. equalsIgnoreCase returns false for null, so null falls
        // through to UNKNOWN. For example, "visual" gives VISUAL and "qr" gives UNKNOWN.
        for (final ValidationMethod method : values()) {
            if (method.name().equalsIgnoreCase(value)) {
                return method;
            }
        }
        return UNKNOWN;
    }
}
