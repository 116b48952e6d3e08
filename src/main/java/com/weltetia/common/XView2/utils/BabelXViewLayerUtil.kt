package com.weltetia.common.XView2.utils

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Outline
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewOutlineProvider
import com.weltetia.common.XView2.entity.XViewConfigEntity
import com.facebook.drawee.view.SimpleDraweeView
import org.json.JSONObject

/** Small conversions shared by the XView 2.0 layers: flag strings, colours, alignment codes, images. */
object BabelXViewLayerUtil {

    /** "1" and "true" are true; anything else, null included, is false. */
    @JvmStatic
    fun isConvertBool(value: String?): Boolean = value == "1" || value.equals("true", ignoreCase = true)

    /** 1 is true; any other number is false. */
    @JvmStatic
    fun isConvertBool(value: Int): Boolean = value == 1

    @JvmStatic
    fun isHttpOrHttps(scheme: String?): Boolean =
        scheme.equals("http", ignoreCase = true) || scheme.equals("https", ignoreCase = true)

    /**
     * The configs give colours as RRGGBBAA; Android parses #AARRGGBB. Six digits are opaque. Anything
     * else gives "" (the caller then uses transparent).
     */
    @JvmStatic
    fun getContainerBgColor(color: String?): String {
        val hex = color?.trim()?.removePrefix("#") ?: return ""
        if (!hex.all { it.isDigit() || it.lowercaseChar() in 'a'..'f' }) return ""
        return when (hex.length) {
            6 -> "#$hex"
            8 -> "#" + hex.substring(6) + hex.substring(0, 6)
            else -> ""
        }
    }

    /**
     * Alignment codes to a gravity: horizontal "1" left, "2" centre, "3" right; vertical "1" top,
     * "2" centre, "3" bottom; "0", empty or unknown add nothing.
     */
    @JvmStatic
    fun getAlign(align: String?, verticalAlign: String?): Int {
        val horizontal = when (align) {
            "1" -> Gravity.LEFT
            "2" -> Gravity.CENTER_HORIZONTAL
            "3" -> Gravity.RIGHT
            else -> 0
        }
        val vertical = when (verticalAlign) {
            "1" -> Gravity.TOP
            "2" -> Gravity.CENTER_VERTICAL
            "3" -> Gravity.BOTTOM
            else -> 0
        }
        return horizontal or vertical
    }

    /** Puts [args] into [json] under [key] when there is anything in it. */
    @JvmStatic
    fun convertArgs(json: JSONObject, key: String, args: JSONObject?) {
        if (args != null && args.length() > 0) {
            json.put(key, args)
        }
    }

    /** A web layer whose render data has bufEnable "1" is loaded hidden first and shown when ready. */
    @JvmStatic
    fun canWebViewLayerPreLoaded(layer: XViewConfigEntity.LayersEntity?): Boolean =
        isConvertBool(layer?.renderData?.bufEnable)

    @JvmStatic
    fun checkIsOrientationLand(activity: Activity, layer: XViewConfigEntity.LayersEntity?): Boolean =
        layer?.isLandscape == true ||
            activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    /** The view's rectangle on screen, or null while it has no size. */
    @JvmStatic
    fun getViewRect(view: View?): Rect? {
        if (view == null || view.width <= 0 || view.height <= 0) return null
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return Rect(location[0], location[1], location[0] + view.width, location[1] + view.height)
    }

    @JvmStatic
    fun roundedCorner(view: View, radius: Int) {
        view.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(v: View, outline: Outline) {
                outline.setRoundRect(0, 0, v.width, v.height, radius.toFloat())
            }
        }
        view.clipToOutline = true
    }

    @JvmStatic
    fun loadImageView(imageView: SimpleDraweeView?, url: String?) {
        if (imageView == null || url.isNullOrEmpty()) return
        imageView.setImageURI(url)
    }
}
