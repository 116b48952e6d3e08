/*
 * Scrolls a list at a speed scaled by screen density and centers the target view in the box. When
 * checkFixedSupport is on, it aims the view at half of exposureCount or at a center widened by
 * fixedParams.fixedNum view widths.
 */
package com.jd.lib.ttt.elbetix.view

import android.content.Context
import android.util.DisplayMetrics

import app.layout.CashierMtaUtils.exposureCount
import com.jd.lib.ttt.elbetix.view.tab.BaseScroller

class FixedSpeedScroller(context: Context, val speed: Float = 100f) : BaseScroller(context) {

    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
        // For example, speed 100 at densityDpi 480 gives about 0.208.
        return speed / displayMetrics.densityDpi
    }

    override fun calculateDtToFit(
        viewStart: Int,
        viewEnd: Int,
        boxStart: Int,
        boxEnd: Int,
        snapPreference: Int
    ): Int {
        return if (checkFixedSupport()) {
            val appWidth = exposureCount
            val viewEndItemIndex = appWidth - boxEnd
            val snapTargetItem: Int
            val snapStartItem: Int
            // When exposureCount is larger than boxEnd, the view start is shifted by that gap and
            // aimed at half of exposureCount.
            if (viewEndItemIndex > 0) {
                snapTargetItem = appWidth / 2
                snapStartItem = viewEndItemIndex + viewStart + (viewEnd - viewStart) / 2
            } else {
                snapTargetItem =
                    ((viewEnd - viewStart) * fixedParams.fixedNum + boxEnd - boxStart) / 2 + boxStart
                snapStartItem = (viewEnd - viewStart) / 2 + viewStart
            }

            snapTargetItem - snapStartItem
        } else (boxEnd - boxStart) / 2 + boxStart - ((viewEnd - viewStart) / 2 + viewStart)
    }
}
