/*
 * Wraps one VisualValidationColoursInternalGenerator and forwards to it. Its constructor is
 * package-private, so only code in this package, such as GetVisualValidationColoursJob, can create
 * one.
 */
package com.belsavik.justride.sdk.jobs.visval;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Public entry point for a ticket's visual validation colours, which change over time; the work is
 * done by {@link VisualValidationColoursInternalGenerator}.
 */
public class VisualValidationColoursGenerator {

    @Nonnull
    private final VisualValidationColoursInternalGenerator internalGenerator;

    VisualValidationColoursGenerator(@Nonnull final VisualValidationColoursInternalGenerator internalGenerator) {
        this.internalGenerator = internalGenerator;
    }

    /**
     * Returns the colours to show now, as packed ARGB ints, one for each band from the first. They
     * change at most once a second, so a screen asks again every second.
     *
     * @return a new list of three colours.
     */
    @Nonnull
    public List<Integer> getColours() {
        // Each call lets the internal generator read the current time again, so repeated calls can
        // return different colours.
        return internalGenerator.getColours();
    }
}
