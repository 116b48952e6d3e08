package com.weltetia.app.mall.bundle.babeltools.depend

import android.app.Activity
import android.content.Context

/**
 * Decides whether the context's activity counts as a large screen, using one of two BabelDPIUtil
 * measures.
 */
object BabelDimensionUtils {

    private const val TAG = "DimensionUtils"

    private fun useCommonLargeConfig(): Boolean {
        return androidx.core.content.d.c("babel", "goodPriceNativeTF", "largeConfig", "1")
    }

    fun isLargeScreen(context: Context): Boolean {
        // Any context that is not an Activity returns false.
        val activity = context as? Activity ?: return false
        // When the flag is set, any positive window-size value counts as large; otherwise the
        // screen needs more than two feed columns, for example 3.
        if (useCommonLargeConfig()) {
            val windowSizeWidth = BabelDPIUtil.getWindowSizeByWidth(activity)
            BabelLog.d(TAG, "")
            return windowSizeWidth > 0
        } else {
            val feedsColumn = BabelDPIUtil.getFeedsColumn(activity)
            BabelLog.d(TAG, "")
            return feedsColumn > 2
        }
    }
}
