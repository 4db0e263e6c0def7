/*
 * Holds one barcode from the ticket models: payload text, encoding type, encoding format,
 * symbology, an optional name, and primary and dynamic flags. Every value is fixed at construction
 * and exposed through getters. Equality compares all seven fields, and hashing uses the same
 * seven, so equal barcodes always share a hash code.
 */
package com.belsavik.justride.sdk.models.ticket;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class Barcode {

    @Nonnull
    private final String payload;
    @Nonnull
    private final String encodingType;
    @Nonnull
    private final String encodingFormat;
    @Nonnull
    private final String symbology;
    @Nullable
    private final String name;
    private final boolean primary;
    private final boolean dynamic;

    /**
     * Stores the strings as given; the encoding and symbology values are kept as plain strings,
     * with no check against any set of allowed values.
     */
    public Barcode(
        @Nonnull final String payload,
        @Nonnull final String encodingType,
        @Nonnull final String encodingFormat,
        @Nonnull final String symbology,
        @Nullable final String name,
        final boolean primary,
        final boolean dynamic
    ) {
        this.payload = payload;
        this.encodingType = encodingType;
        this.encodingFormat = encodingFormat;
        this.symbology = symbology;
        this.name = name;
        this.primary = primary;
        this.dynamic = dynamic;
    }

    @Nonnull
    public String getPayload() {
        return payload;
    }

    @Nonnull
    public String getEncodingType() {
        return encodingType;
    }

    @Nonnull
    public String getEncodingFormat() {
        return encodingFormat;
    }

    @Nonnull
    public String getSymbology() {
        return symbology;
    }

    @Nullable
    public String getName() {
        return name;
    }

    public boolean isPrimary() {
        return primary;
    }

    public boolean isDynamic() {
        return dynamic;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        final Barcode barcode = (Barcode) other;
        // Every string goes through Objects.equals, so the comparison does not throw even if a
        // required field were null; only name is expected to be null.
        return Objects.equals(payload, barcode.payload) &&
                Objects.equals(encodingType, barcode.encodingType) &&
                Objects.equals(encodingFormat, barcode.encodingFormat) &&
                Objects.equals(symbology, barcode.symbology) &&
                Objects.equals(name, barcode.name) &&
                primary == barcode.primary &&
                dynamic == barcode.dynamic;
    }

    @Override
    public int hashCode() {
        // Example: two barcodes that differ only in primary contribute 1231 versus 1237 in that
        // term, a gap of 6 that is then multiplied by 31. Their hash codes therefore differ.
        return Objects.hash(
            payload,
            encodingType,
            encodingFormat,
            symbology,
            name,
            primary,
            dynamic
        );
    }
}
