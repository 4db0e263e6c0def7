/*
 * A FrameLayout that, when its parent allows an AT_MOST height, limits itself to maxHeight but
 * still shrinks to fit its tallest child plus vertical padding. onMeasure first measures normally
 * to learn the child heights, then measures again with the capped spec, and each change to
 * maxHeight requests a new layout pass.
 */
package com.belsavik.justride.sdk.ui.base.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import kotlin.math.max

class MaxHeightFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Negative turns the cap off; zero or more is a limit in pixels.
     */
    internal var maxHeight = -1
        set(value) {
            field = value
            requestLayout()
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val specMode = MeasureSpec.getMode(heightMeasureSpec)
        if (specMode == MeasureSpec.AT_MOST && maxHeight >= 0) {
            // Example: parent allows 800, maxHeight is 500, tallest child is 300 with 20 padding,
            // so the second pass gets an AT_MOST spec of 320.
            val desiredHeight = minOf(MeasureSpec.getSize(heightMeasureSpec), maxHeight)
            super.onMeasure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(
                    getWrappedHeight(desiredHeight),
                    specMode
                )
            )
        }
    }

    private fun getWrappedHeight(maxHeight: Int): Int {
        return minOf(
            getHeightOfTallestChildView() + paddingBottom + paddingTop,
            maxHeight
        )
    }

    private fun getHeightOfTallestChildView(): Int  {
        var height = 0
        for (i in 0 until childCount) {
            height = max(height, getChildAt(i).measuredHeight)
        }
        return height
    }
}
