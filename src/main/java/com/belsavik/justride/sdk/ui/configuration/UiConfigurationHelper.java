/*
 * Sets a configured typeface on a text view when one is given, and otherwise leaves the view
 * alone.
 */
package com.belsavik.justride.sdk.ui.configuration;

import android.graphics.Typeface;
import android.widget.TextView;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Applies what the screen configurations hold to views.
 */
public class UiConfigurationHelper {

    /**
     * Sets the font on the view. A null font leaves the view with the font its layout gives it, so
     * call this on every bind of a recycled view.
     */
    public void applyFont(@Nonnull final TextView textView, @Nullable final Typeface font) {
        // With a null font nothing is called, so the view keeps whichever typeface it has at that
        // moment.
        if (font != null) {
            textView.setTypeface(font);
        }
    }
}
