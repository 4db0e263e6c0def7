/*
 * Builds rectangular GradientDrawable backgrounds from a fill colour and corner radii given in dp,
 * converting each value to pixels with the supplied DisplayMetrics. Each public overload goes
 * through the private create, which sets the fill and an optional stroke, and then applies either
 * one uniform radius or four per-corner radii. createDrawableWithShadow stacks two such shapes so
 * that the shadow colour shows below the bottom edge.
 */
package com.belsavik.justride.sdk.ui.configuration

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.DisplayMetrics
import com.belsavik.justride.sdk.ui.dpToPx

internal class DrawableFactory(
    private val displayMetrics: DisplayMetrics
) {

    fun create(backgroundColour: Int, cornerRadius: Float): Drawable {
        val cornerRadiusPx = displayMetrics.dpToPx(cornerRadius)

        return create(backgroundColour, null).apply {
            setCornerRadius(cornerRadiusPx)
        }
    }

    @JvmOverloads
    fun create(
        backgroundColour: Int,
        topLeftCornerRadius: Float,
        topRightCornerRadius: Float,
        bottomRightCornerRadius: Float,
        bottomLeftCornerRadius: Float,
        borderColour: Int? = null,
        borderWidth: Float = 1f
    ): Drawable {
        val topLeft = displayMetrics.dpToPx(topLeftCornerRadius)
        val topRight = displayMetrics.dpToPx(topRightCornerRadius)
        val bottomRight = displayMetrics.dpToPx(bottomRightCornerRadius)
        val bottomLeft = displayMetrics.dpToPx(bottomLeftCornerRadius)

        // GradientDrawable takes an x and a y radius for each corner, clockwise from top-left, so
        // each converted value appears twice.
        val radii = floatArrayOf(
            topLeft,
            topLeft,
            topRight,
            topRight,
            bottomRight,
            bottomRight,
            bottomLeft,
            bottomLeft
        )

        return create(backgroundColour, borderColour, borderWidth).apply {
            cornerRadii = radii
        }
    }

    fun createDrawableWithShadow(backgroundColour: Int, shadowColour: Int, cornerRadius: Float): Drawable {
        val backgroundShapeDrawable = create(backgroundColour, cornerRadius)
        val shadowShapeDrawable = create(shadowColour, cornerRadius)
        val bottomInsetY = displayMetrics.dpToPx(2f).toInt()
        val layers = arrayOf(shadowShapeDrawable, backgroundShapeDrawable)

        val layerList = LayerDrawable(layers).apply {
            // Layer 1 is the background; insetting its bottom by 2dp leaves a 2dp strip of the
            // shadow layer showing beneath it.
            setLayerInset(1, 0, 0, 0, bottomInsetY)
        }

        return layerList
    }

    private fun create(backgroundColour: Int, borderColour: Int?, borderWidth: Float = 1f): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(backgroundColour)

            // A null colour or a width of zero or less leaves the shape with no border; the width
            // is converted from dp and truncated to whole pixels.
            if (borderColour != null && borderWidth > 0f) {
                setStroke(displayMetrics.dpToPx(borderWidth).toInt(), borderColour)
            }
        }
    }
}
