/*
 * Tints a Drawable through a SRC_ATOP colour filter, from a colour string or an int.
 */
@file:JvmName("DrawablesKt")

package com.belsavik.justride.sdk.ui.configuration

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable

fun Drawable.setTintColor(tintColourHex: String) {
    setTintColor(Color.parseColor(tintColourHex))
}

fun Drawable.setTintColor(tintColour: Int) {
    // Mutating first keeps the filter off other drawables that share this one's state.
    mutate()
    setColorFilter(tintColour, PorterDuff.Mode.SRC_ATOP)
}
