/*
 * Parses a nullable color string to an int: null or empty returns the default, and a throwing
 * first parse falls back to the layout-level parser.
 */
package app.layout

import app.layout.parseColor as parseLayoutColor

object ColorParser {

    /**
     * 安全解析颜色值
     */
    fun parseColor(color: String?, defaultColor: Int): Int {
        if (color.isNullOrEmpty()) {
            return defaultColor
        }
        return try {
            color.parseColorString(defaultColor)
        } catch (ex: Exception) {
            color.parseLayoutColor(defaultColor)
        }
    }
}
