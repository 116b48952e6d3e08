package com.weltetia.common.XView2.utils

import android.content.Context
import android.graphics.Paint
import android.widget.TextView
import kotlin.math.ceil

/** Text measuring and price formatting for the XView 2.0 views. */
object TextTools {
    private const val YANG_JIAO = "¥"

    /** Width in whole pixels (rounded up) of [text] drawn with [paint] at [textSize]; [paint] is left unchanged. */
    fun measureWidth(paint: Paint, text: String, textSize: Float): Int {
        val p = Paint(paint)
        p.textSize = textSize
        return ceil(p.measureText(text)).toInt()
    }

    /** Width of [text] drawn in [view]'s paint at [textSize]. */
    fun getTextWidth(view: TextView, text: String, textSize: Float): Float {
        val p = Paint(view.paint)
        p.textSize = textSize
        return p.measureText(text)
    }

    /** The currency symbol put before prices. */
    fun getYangJiao(context: Context?): String = YANG_JIAO

    /** [price] with the currency symbol in front, unless it already starts with one. */
    fun getYangJiaoPrice(context: Context?, price: String): String {
        val symbol = getYangJiao(context)
        return if (price.startsWith(symbol) || price.startsWith("￥")) price else symbol + price
    }
}
