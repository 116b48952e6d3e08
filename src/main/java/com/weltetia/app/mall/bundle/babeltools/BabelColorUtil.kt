/*
 * Turns color strings into Android color ints, returning a caller-chosen default instead of
 * throwing. Strings that start with "rgba" in any case go through the shared regex and are built
 * from four captured groups; all other strings go to Color.parseColor. parseColor, parseColorRgb
 * and the deprecated wrapper all pass through parseRgbaString, which sends non-rgba input on to
 * parseStandardColor.
 */
package com.weltetia.app.mall.bundle.babeltools

import android.graphics.Color
import java.util.regex.Pattern

object BabelColorUtil {

    private val RGBA_PATTERN: Pattern by lazy {
        Pattern.compile("")
    }

    internal fun getRgbaPattern(): Pattern = RGBA_PATTERN

    /**
     * Null or blank input returns defaultColor; an IllegalArgumentException from the rgba path
     * gets one more try through parseStandardColor.
     */
    fun parseColor(color: String?, defaultColor: Int): Int {
        return if (color.isNullOrBlank()) {
            defaultColor
        } else {
            try {
                color.parseRgbaString(defaultColor)
            } catch (e: IllegalArgumentException) {
                color.parseStandardColor(defaultColor)
            }
        }
    }
}

fun String?.parseColorRgb(defaultColor: Int = Color.WHITE): Int {
    return this.parseRgbaString(defaultColor)
}

@Deprecated("请使用parseColorRgb()", ReplaceWith("this.parseColorRgb()"))
fun String?.parseColorRgbWithDefault(): Int {
    return this.parseColorRgb(Color.TRANSPARENT)
}

/**
 * 把一个rgba风格的字符串变成颜色
 *
 * @param defaultColor 字符串不合法时的默认色
 * @return 颜色
 */
fun String?.parseRgbaString(defaultColor: Int): Int {
    if (this.isNullOrBlank()) {
        return defaultColor
    }
    // The prefix check ignores case, so a string starting with "RGBA" also takes the regex path.
    if (!this.startsWith("rgba", true)) {
        return this.parseStandardColor(defaultColor)
    }
    val matcher = BabelColorUtil.getRgbaPattern().matcher(this)
    if (!matcher.matches()) {
        return defaultColor
    }
    return try {
        val red = matcher.group(1)?.toIntOrNull() ?: return defaultColor
        val green = matcher.group(2)?.toIntOrNull() ?: return defaultColor
        val blue = matcher.group(3)?.toIntOrNull() ?: return defaultColor
        val alpha = matcher.group(4)?.toFloatOrNull() ?: return defaultColor

        // A channel outside 0..255, or an alpha outside 0..1, yields defaultColor rather than a
        // clamped value.
        if (red !in 0..255 || green !in 0..255 || blue !in 0..255 || alpha !in 0f..1f) {
            defaultColor
        } else {
            // Alpha is scaled and truncated, so 0.5 * 255 = 127.5 becomes 127.
            Color.argb((alpha * 0xff).toInt(), red, green, blue)
        }
    } catch (e: NumberFormatException) {
        defaultColor
    }
}

fun String?.parseStandardColor(defaultColor: Int = Color.BLACK): Int {
    return if (this.isNullOrBlank()) {
        defaultColor
    } else {
        runCatching {
            Color.parseColor(this)
        }.getOrDefault(defaultColor)
    }
}
