/*
 * Holds a barcode's name, symbology and dynamic flag as an immutable value with value-based equals
 * and hashCode.
 */
package com.belsavik.justride.sdk.models.ticket;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Names one of a ticket's barcodes without its payload, so a screen can offer it and then ask the
 * barcode generator for it by name.
 */
public class BarcodeSummary {

    /**
     * May be null, so equals compares it with Objects.equals, while the required symbology is
     * compared directly.
     */
    @Nullable
    private final String name;
    @Nonnull
    private final String symbology;
    private final boolean dynamic;

    public BarcodeSummary(
            @Nullable final String name,
            @Nonnull final String symbology,
            final boolean dynamic
    ) {
        this.name = name;
        this.symbology = symbology;
        this.dynamic = dynamic;
    }

    public String getName() {
        return name;
    }

    @Nonnull
    public String getSymbology() {
        return symbology;
    }

    /**
     * True when the barcode is made anew each time it is shown.
     */
    public boolean isDynamic() {
        return dynamic;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final BarcodeSummary that = (BarcodeSummary) o;
        return dynamic == that.dynamic
                && Objects.equals(name, that.name)
                && symbology.equals(that.symbology);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal summaries give equal hashes.
        return Objects.hash(name, symbology, dynamic);
    }
}
