/*
 * Holds one Int per side for the margins and paddings of tab parts.
 */
package com.jd.lib.ttt.elbetix.view.tab

data class AroundValues(
    val left: Int,
    val top: Int,
    val right: Int,
    val bottom: Int,
)
