package com.jd.lib.ttt.elbetix.model

import android.content.Context
import android.view.animation.LinearInterpolator
import app.layout.fixedSizeConvert

class TttTabAnimData(context: Context) {

    /**
     * getScrollThresholdFold reads this value. Because it is called after construction,
     * that value is already set.
     */
    val SCROLL_THRESHOLD_FOLD = ((74f).fixedSizeConvert(context) - (36f.fixedSizeConvert(context)))

    /**
     * 折叠阈值为展开高度与折叠高度之差
     */
    fun getScrollThresholdFold(): Int {
        // Example: with an expand height of 74 units and a fold height of 36, tabs fold after 38 units of scroll.
        return SCROLL_THRESHOLD_FOLD
    }

    val SCROLL_THRESHOLD_EXPAND_NWE = (20f).fixedSizeConvert(context)
    fun getScrollThresholdExpand(): Int {
        return SCROLL_THRESHOLD_EXPAND_NWE
    }

    val tabExpandHeight = (74f).fixedSizeConvert(context)
    val tabFoldHeight = (36f).fixedSizeConvert(context)

    /**
     * The defaults animate from the expanded height to the folded height.
     */
    var animStartHeight = tabExpandHeight
    var animEndHeight = tabFoldHeight
    val duration = 200L
    val interpolator = LinearInterpolator()


    var SCROLL_THRESHOLD_EXPAND = 0
        private set

    var fold = false
}
