/*
 * Extension helpers that read loosely typed values from a bridge ReadableMap through getAny and
 * return null instead of throwing on a type mismatch, plus a converter from Double to the
 * narrowest whole-number type.
 */
package com.weltetia.app.mall.bundle.taromodule.component.map

import android.graphics.Color
import com.weltetia.sdk.oklog.OKLog
import com.zenvevik.api.bridge.TaroMap.ReadableMap

/**
 * Whole values become Int when they fit, else Long: 3.0 gives 3 and 5e9 gives 5000000000L, while
 * 2.5 stays a Double. NaN and infinities fail the remainder test and also stay Double.
 */
fun Double.smartConvert(): Number = when {
    this % 1 == 0.0 -> {
        val longValue = this.toLong()
        if (longValue in Int.MIN_VALUE..Int.MAX_VALUE) {
            longValue.toInt()
        } else {
            longValue
        }
    }
    else -> this
}

fun ReadableMap.safeGetNumber(key: String): Number? {
    val value = getAny(key)
    return if (value is Number) value else null
}

/**
 * Numeric strings are parsed as Double, e.g. "12.5" gives 12.5, while "12px" or a boolean gives
 * null.
 */
fun ReadableMap.getStringOrNumber(key: String): Number? {
    val value = getAny(key)
    return when (value) {
        is Number -> value
        is String -> value.toDoubleOrNull()
        else -> null
    }
}

fun ReadableMap.safeGetColor(key: String): Int? {
    val value = getAny(key)
    return try {
        // Only an Int counts as a packed colour, so a Long or Double gives null. A string that
        // Color.parseColor rejects lands in the catch and also gives null.
        when (value) {
            is String -> Color.parseColor(value) // 处理 "#RRGGBB" 或 "red" 等格式
            is Int -> value // 假设是 ARGB 整数格式
            else -> null
        }
    } catch (e: Exception) {
        if (OKLog.E) {
            e.toString()
        }
        null
    }
}

fun ReadableMap.safeGetBoolean(key: String): Boolean? {
    val value = getAny(key)
    // Only real Boolean values count; the string "true" gives null.
    return (value as? Boolean)?.let { it == true }
}

fun ReadableMap.safeGetInt(key: String): Int? {
    val value = getAny(key)
    // Any Number is converted by truncating toward zero, e.g. 3.9 becomes 3, while strings, even
    // numeric ones, give null.
    return (value as? Number)?.toInt()
}

fun ReadableMap.safeGetFloat(key: String): Float? {
    val value = getAny(key)
    return (value as? Number)?.toFloat()
}

fun ReadableMap.safeGetDouble(key: String): Double? {
    val value = getAny(key)
    return (value as? Number)?.toDouble() // 注意处理 null 或类型不匹配情况
}
