/*
 * Converts dp sizes to whole pixels using the display metrics given at construction.
 */
package com.belsavik.justride.sdk.ui.configuration;

import android.util.DisplayMetrics;

import com.belsavik.justride.sdk.ui.DimensionsKt;

import javax.annotation.Nonnull;

/**
 * Turns the sizes that screen configurations give in dp into pixels for the app's display.
 */
public class DimensionsHelper {

    @Nonnull
    private final DisplayMetrics displayMetrics;

    public DimensionsHelper(@Nonnull final DisplayMetrics displayMetrics) {
        this.displayMetrics = displayMetrics;
    }

    /**
     * The fraction is dropped, so 10.5 px becomes 10.
     */
    public int dpToPx(final float dp) {
        // The int cast truncates toward zero: 7 dp at density 1.5 gives 10.5 and returns 10, and
        // -7 dp returns -10.
        return (int) DimensionsKt.dpToPx(displayMetrics, dp);
    }
}
