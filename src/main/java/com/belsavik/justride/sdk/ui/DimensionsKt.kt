/*
 * Publishes the Kotlin dp-to-pixel extension under the JVM class DimensionsKt, which Java calls as
 * DimensionsKt.dpToPx(metrics, dp).
 */
@file:JvmName("DimensionsKt")

package com.belsavik.justride.sdk.ui

import android.util.DisplayMetrics
import android.util.TypedValue

/**
 * Converts density-independent pixels to pixels for this display. The result is not rounded.
 */
fun DisplayMetrics.dpToPx(dp: Float): Float {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this)
}
