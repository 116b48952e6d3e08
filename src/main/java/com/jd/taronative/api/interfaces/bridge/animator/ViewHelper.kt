package com.jd.taronative.api.interfaces.bridge.animator

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

/**
 * View queries answered to the template script.
 */
object ViewHelper {

    /** How many children of group are visible and at least partly on screen. */
    fun getVisibleChildCount(group: ViewGroup): Any {
        var count = 0
        val rect = Rect()
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child.visibility == View.VISIBLE && child.getLocalVisibleRect(rect)) {
                count++
            }
        }
        return count
    }
}
