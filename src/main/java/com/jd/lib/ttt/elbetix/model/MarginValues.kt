/*
 * Holds four margin values with data-class equality, copying and destructuring.
 */
package com.jd.lib.ttt.elbetix.model

data class MarginValues(
    val left: Int,
    val top: Int,
    val right: Int,
    val bottom: Int
)
