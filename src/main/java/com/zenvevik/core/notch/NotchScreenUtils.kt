/*
 * Finds the display cutout areas of an activity and returns them as Rects in screen pixels. On
 * Android P and later, getNotchRects reads the cutout from the decor view's root window insets.
 * Below P it picks a vendor probe by the brand that RomInfo2 reports, using reflection on hidden
 * classes or system properties. Most probes pass a notch width and height to getNotchRect, which
 * centres the notch on the top edge in portrait or on the left edge in landscape. Probe failures
 * are logged and give an empty list; getWaterfallRect reports curved-edge insets on Android R and
 * later.
 */
package com.zenvevik.core.notch

import android.annotation.SuppressLint
import android.app.Activity
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Build
import android.text.TextUtils
import androidx.annotation.UiThread
import com.facebook.common.logging.FLog
import com.zenvevik.core.react.uimanager.DisplayMetricsHolder

object NotchScreenUtils {

    /**
     * Builds a notch Rect of width cy and depth notchHeight, centred along the short edge. For
     * example, in portrait with a screen width of 1080 and cy of 200, left is 440 and the result
     * is Rect(440, 0, 640, notchHeight). In landscape with a screen height of 1080, the same
     * numbers give Rect(0, 440, notchHeight, 640).
     */
    @JvmStatic
    fun getNotchRect(context: Activity, cy: Int, notchHeight: Int): Rect {
        // The display metrics are filled on demand, so this can be called before anything else has
        // set up DisplayMetricsHolder.
        if (DisplayMetricsHolder.getWindowDisplayMetrics() == null) {
            DisplayMetricsHolder.initDisplayMetrics(context)
        }
        if (DisplayMetricsHolder.getScreenDisplayMetrics() == null) {
            DisplayMetricsHolder.initDisplayMetrics(context)
        }
        val screenDisplayMetrics = DisplayMetricsHolder.getScreenDisplayMetrics()
        // If the screen metrics are still missing, the code falls back to a 1080x1920 screen so
        // that a Rect is always returned.
        val screenWidth = screenDisplayMetrics?.widthPixels ?: 1080
        val screenDisplayMetrics1 = DisplayMetricsHolder.getScreenDisplayMetrics()
        val screenSize = intArrayOf(screenWidth, screenDisplayMetrics1?.heightPixels ?: 1920)
        val width = screenSize[0]
        val height = screenSize[1]
        // A portrait notch sits on the top edge and is centred horizontally. Any other orientation
        // puts it on the left edge, centred vertically.
        return if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            val left = (width - cy) / 2
            Rect(left, 0, left + cy, notchHeight)
        } else {
            val top = (height - cy) / 2
            Rect(0, top, notchHeight, top + cy)
        }
    }

    /**
     * 获取刘海/挖孔区域，获取不到时返回空列表
     */
    @UiThread
    @JvmStatic
    fun getNotchRects(activity: Activity): List<Rect> {
        // The insets and the decor view are read from the view hierarchy, so the method must run
        // on the UI thread.
        UiThreadUtils.assertOnUiThread()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val windowInsets = activity.window.decorView.rootWindowInsets
            // The insets are null until the decor view is attached, and in that case the result is
            // an empty list.
            return windowInsets?.displayCutout?.boundingRects ?: listOf()
        }
        //android p以下，需要根据厂商来判断
        if ("" == RomInfo2.info().brand) {
            //华为
            try {
                val classLoader = activity.classLoader
                val hwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
                val get = hwNotchSizeUtil.getMethod("hasNotchInScreen")
                // The notch-size methods are static, so the receiver passed to invoke is ignored.
                val hasNotchInScreen = get.invoke(hwNotchSizeUtil) as Boolean
                if (!hasNotchInScreen) {
                    return listOf<Rect>()
                }
                val getNotchSize = hwNotchSizeUtil.getMethod("getNotchSize")
                val ret = getNotchSize.invoke(hwNotchSizeUtil) as IntArray
                // The first array entry is used as the notch width and the second as its depth.
                return listOf(getNotchRect(activity, ret[0], ret[1]))
            } catch (e: Exception) {
                // After a failure the method falls through to the empty list at the end.
                FLog.e("NotchScreenUtils", "getNotchRectHuawei fail", e)
            }
        } else if ("" != RomInfo2.info().brand) {
            if ("oppo" == RomInfo2.info().brand) {
                //OPPO
                try {
                    // The system property is read only when the device declares this system
                    // feature.
                    val hasNotch = activity.packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism")
                    if (hasNotch) {
                        @SuppressLint("PrivateApi") val SystemPropertiesClass = Class.forName("android.os.SystemProperties")
                        val m = SystemPropertiesClass.getMethod("get", String::class.java)
                        val ret = m.invoke(SystemPropertiesClass.newInstance(), "ro.oppo.screen.heteromorphism") as String
                        if (!TextUtils.isEmpty(ret)) {
                            // The property holds two points, "x1,y1:x2,y2". For example,
                            // "324,0:756,80" gives Rect(324, 0, 756, 80) in portrait. In landscape
                            // each pair is swapped, which gives Rect(0, 324, 80, 756).
                            val oppoArray = ret.split(":")
                            val leftRectOppoArray = oppoArray[0].split(",")
                            // A value with no ":" makes this index throw; the catch below logs it
                            // and the method returns an empty list.
                            val rightRectOppoArray = oppoArray[1].split(",")
                            val leftRectOppo: Rect
                            if (activity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                                leftRectOppo =
                                    Rect(leftRectOppoArray[0].toInt(), leftRectOppoArray[1].toInt(), rightRectOppoArray[0].toInt(), rightRectOppoArray[1].toInt())
                            } else {
                                leftRectOppo =
                                    Rect(leftRectOppoArray[1].toInt(), leftRectOppoArray[0].toInt(), rightRectOppoArray[1].toInt(), rightRectOppoArray[0].toInt())
                            }
                            return listOf(leftRectOppo)
                        }
                    }
                    // Reached when the feature is absent or the property is empty.
                    return listOf<Rect>()
                } catch (e: Exception) {
                    FLog.e("NotchScreenUtils", "getNotchRectOppo fail", e)
                }
            } else if ("vivo" == RomInfo2.info().brand) {
                try {
                    @SuppressLint("PrivateApi") val FtFeatureClass = Class.forName("android.util.FtFeature")
                    val m = FtFeatureClass.getMethod("isFtFeatureSupport", Int::class.javaPrimitiveType)
                    // The flag value is passed to the hidden feature check as it stands; a false
                    // result means there is no notch.
                    val isFtFeatureSupport = m.invoke(FtFeatureClass.newInstance(), 0x00000020) as Boolean
                    if (!isFtFeatureSupport) {
                        return listOf<Rect>()
                    }
                    if (DisplayMetricsHolder.getWindowDisplayMetrics() == null) {
                        DisplayMetricsHolder.initDisplayMetrics(activity)
                    }
                    if (DisplayMetricsHolder.getScreenDisplayMetrics() == null) {
                        DisplayMetricsHolder.initDisplayMetrics(activity)
                    }
                    // The width scales with density. The 3.0 fallback gives a width of 81 px, and
                    // the line below gives a depth of 300 px.
                    val cy: Int = ((DisplayMetricsHolder.getWindowDisplayMetrics()?.density ?: 3.0f) * 27.0f).toInt()
                    if (DisplayMetricsHolder.getWindowDisplayMetrics() == null) {
                        DisplayMetricsHolder.initDisplayMetrics(activity)
                    }
                    if (DisplayMetricsHolder.getScreenDisplayMetrics() == null) {
                        DisplayMetricsHolder.initDisplayMetrics(activity)
                    }
                    val notchHeight: Int = ((DisplayMetricsHolder.getWindowDisplayMetrics()?.density ?: 3.0f) * 100.0f).toInt()
                    return listOf(getNotchRect(activity, cy, notchHeight))
                } catch (e: Exception) {
                    FLog.e("NotchScreenUtils", "getNotchRectOppo fail", e)
                }
            }
        } else {
            //小米
            try {
                @SuppressLint("PrivateApi") val SystemPropertiesClass = Class.forName("android.os.SystemProperties")
                //1:刘海屏
                val m = SystemPropertiesClass.getMethod("getInt", String::class.java, Int::class.javaPrimitiveType)
                // getInt is static, so a null receiver is enough; a value of 1 marks a notch.
                val ret = m.invoke(null, "", 0) as Int
                val hasNotch = ret == 1
                if (hasNotch) {
                    var cy = 0 //可能获取不到就为0
                    // getIdentifier returns 0 when the framework has no such dimension, and then
                    // the width stays 0.
                    var resourceId: Int = activity.resources.getIdentifier("notch_width", "dimen", "android")
                    if (resourceId > 0) {
                        //刘海宽度
                        cy = activity.resources.getDimensionPixelSize(resourceId)
                    }
                    var notchHeight = 0 //可能获取不到就为0
                    resourceId = activity.resources.getIdentifier("notch_height", "dimen", "android")
                    if (resourceId > 0) {
                        //刘海的高度
                        notchHeight = activity.resources.getDimensionPixelSize(resourceId)
                    }
                    // If either dimension is missing, a zero value still produces a degenerate
                    // Rect rather than an empty list.
                    return listOf(getNotchRect(activity, cy, notchHeight))
                }
                return listOf<Rect>()
            } catch (e: Exception) {
                FLog.e("NotchScreenUtils", "getNotchRectMi fail", e)
            }
        }
        // Shared fallback for failed probes and for brands that match no branch.
        return listOf<Rect>()
    }

    /**
     * 获取瀑布屏边缘区域，Android 11 以下返回空 Rect
     */
    @UiThread
    @JvmStatic
    fun getWaterfallRect(activity: Activity): Rect {
        // Outside this check the same UI-thread rule applies as in getNotchRects.
        UiThreadUtils.assertOnUiThread()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowInsets = activity.window.decorView.rootWindowInsets
            return windowInsets?.displayCutout?.waterfallInsets?.let {
                // The Rect holds the thickness of each curved edge, not coordinates: left, top,
                // right and bottom insets in pixels.
                Rect(
                    it.left,
                    it.top,
                    it.right,
                    it.bottom
                )
            } ?: Rect()
        }
        // Below Android R the result is an all-zero Rect, which callers cannot tell apart from a
        // device with no curved edges.
        return Rect()
    }
}
