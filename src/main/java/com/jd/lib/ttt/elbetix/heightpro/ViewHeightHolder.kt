/*
 * Pairs a view with a minimum height and a height value.
 */
package com.jd.lib.ttt.elbetix.heightpro

import android.view.View

class ViewHeightHolder<out T : View>(
    val view: T,
    val minHeight: Int,
    val viewHeight: Int
)
