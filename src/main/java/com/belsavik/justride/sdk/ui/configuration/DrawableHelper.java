/*
 * Gives Java callers an instance method that passes the drawable and the colour unchanged to the
 * Kotlin DrawablesKt.setTintColor extension. The class holds no state.
 */
package com.belsavik.justride.sdk.ui.configuration;

import android.graphics.drawable.Drawable;

import javax.annotation.Nonnull;

/**
 * Colours drawables for Java callers, through the Kotlin drawable extensions.
 */
public class DrawableHelper {

    /**
     * Mutates the drawable first, so other users of the same resource keep their colour.
     */
    public void setDrawableTintColor(@Nonnull final Drawable drawable, final int tintColour) {
        DrawablesKt.setTintColor(drawable, tintColour);
    }
}
