package com.jd.lib.ttt.elbetix.model

import android.content.Context
import android.view.animation.LinearInterpolator
import app.layout.fixedSizeConvert

class TttTabAnimData(context: Context) {

    /**
     * getScrollThresholdFold reads tabExpandHeight below. Because it is called after construction,
     * that value is already set.
     */
    val SCROLL_THRESHOLD_FOLD = ((74f).fixedSizeConvert(context) - (36f.fixedSizeConvert(context)))

    /**
     * 折叠阈值为展开高度的两倍
     */
    fun getScrollThresholdFold(): Int {
        // Example: with an expand height of 74 units, tabs fold after 148 units of scroll.
        return tabExpandHeight * 2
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
