/*
 * Measures the device's displays and classifies the device as large-screen or tablet. The size
 * methods share one fallback order: parse the "real W x H" pair from Display.toString with the
 * shared pattern, then on Android R and later read the display's maximum window bounds, then call
 * Display.getRealSize. A zero or missing dimension moves on to the next step. The tablet checks
 * read system properties or call vendor classes by reflection. Most of them store their answer
 * through UnValueCache under a small integer key and return the stored value on later calls.
 * isTabletFromDevice picks a vendor check by manufacturer and falls back to isCommonTablet.
 */
package com.jd.lib.un.utils.fold;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.weltetia.common.UnLog;
import com.jd.lib.un.utils.UnSysPropUtils;
import com.jd.lib.un.utils.UnValueCache;
import com.jd.lib.un.utils.config.UnDeviceInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 大屏适配基础库--大屏工具类
 */
public class LargeScreenUtils {

    private static final String TAG = "LargeScreenUtils";

    /**
     * Shared by every size method; it stays null if compiling fails, and each caller then skips
     * the string-parsing step.
     */
    private static Pattern realSizePattern;

    static {
        try {
            // Matches a fragment such as ", real 1080 x 2340," and captures 1080 as the width and
            // 2340 as the height.
            realSizePattern = Pattern.compile(",\\sreal\\s(\\d+)\\sx\\s(\\d+),");
        } catch (Throwable throwable) {

        }
    }

    /**
     * 获取所有Display的尺寸
     */
    public static List<Point> getAllDisplaySize(Context context) {
        // The list holds only displays whose two sides are both positive, so it is empty when
        // there are no displays or when any step throws.
        List<Point> pointList = new ArrayList<>();
        try {
            DisplayManager manager = (DisplayManager) context.getApplicationContext().getSystemService(Context.DISPLAY_SERVICE);
            Display[] displays = manager.getDisplays();
            if (displays != null && displays.length > 0) {
                for (Display display : displays) {
                    Point outPoint = new Point();
                    // Only a match sets the point, so a string with no "real" fragment leaves both
                    // values at zero and triggers the fallback below.
                    if (realSizePattern != null) {
                        try {
                            Matcher matcher = realSizePattern.matcher(display.toString());
                            if (matcher.find()) {
                                outPoint.x = Integer.parseInt(matcher.group(1));
                                outPoint.y = Integer.parseInt(matcher.group(2));
                            }
                        } catch (Throwable throwable) {

                        }
                    }
                    // Either side being zero counts as a failed read.
                    if (outPoint.x == 0 || outPoint.y == 0) {
                        try {
                            // getMaximumWindowMetrics exists only from Android R, so older
                            // releases go straight to getRealSize.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                WindowManager windowManager =
                                        (WindowManager) context.createDisplayContext(display).getSystemService(Context.WINDOW_SERVICE);
                                Rect rect = windowManager.getMaximumWindowMetrics().getBounds();
                                outPoint.x = rect.width();
                                outPoint.y = rect.height();
                            }
                        } catch (Throwable throwable) {
                        }
                        if (outPoint.x == 0 || outPoint.y == 0) {
                            // Last resort; whatever it yields is still filtered by the
                            // positive-size check below.
                            display.getRealSize(outPoint);
                        }
                    }
                    if (outPoint.x > 0 && outPoint.y > 0) {
                        pointList.add(outPoint);
                    }
                }
            }
        } catch (Throwable ignore) {
        }
        return pointList;
    }

    /**
     * 判断当前设备是否支持大屏(自适应)
     *
     * @return true--支持；false--不支持
     */
    public static boolean isSupportLargeScreen(Context context) {
        // A null context means no large screen.
        if (null == context) return false;
        boolean result = false;
        try {
            DisplayManager manager = (DisplayManager) context.getApplicationContext().getSystemService(Context.DISPLAY_SERVICE);
            Display[] displays = manager.getDisplays();
            if (null != displays) {
                float breakPoint = 600f;
                // The 600 dp threshold is converted to pixels; at density 2.75 it becomes 1650 px.
                breakPoint = context.getApplicationContext().getResources().getDisplayMetrics().density * breakPoint;
                UnLog.i(TAG, "isSupportLargeScreen()  breakpoint---" + breakPoint);
                //只要其中一块屏满足要求就认为支持大屏
                for (Display display : displays) {
                    //如果通过以下方式获取的宽高数据都为0。目前以getMaximumWindowMetrics和getRealSize作为保底
                    int minRectSize = 0;
                    String displayInfo = display.toString();
                    if (realSizePattern != null) {
                        //采用DisplayInfo.toString中的real尺寸
                        try {
                            Matcher matcher = realSizePattern.matcher(displayInfo);
                            if (matcher.find()) {
                                int tempSize1 = Integer.parseInt(matcher.group(1));
                                int tempSize = Integer.parseInt(matcher.group(2));
                                // The shorter side is used so that rotation does not change the
                                // result.
                                minRectSize = Math.min(tempSize1, tempSize);
                                UnLog.e(TAG, "isSupportLargeScreen()  obtian real size from displayinfo.toString successfully!!! " + tempSize1 + " x " + tempSize);
                            }
                        } catch (Throwable e) {
                            UnLog.e(TAG, "isSupportLargeScreen()  obtian real size from displayinfo.toString failed!!! " + e);
                        }
                    }
                    // A zero means the string step failed, so the window bounds are tried next.
                    if (minRectSize <= 0) {
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                WindowManager windowManager =
                                        (WindowManager) context.createDisplayContext(display).getSystemService(Context.WINDOW_SERVICE);
                                Rect maximumWindowBounds = windowManager.getMaximumWindowMetrics().getBounds();
                                minRectSize = Math.min(maximumWindowBounds.width(), maximumWindowBounds.height());
                            }
                        } catch (Throwable throwable) {
                        }
                        if (minRectSize <= 0) {
                            Point point = new Point();
                            display.getRealSize(point);
                            UnLog.e(TAG, "isSupportLargeScreen()  obtain maxRect from getRealSize(point):" + point);
                            minRectSize = Math.min(point.x, point.y);
                        }
                    }
                    // One display is enough. For example, an outer screen of 1080 x 2340 (shorter
                    // side 1080 < 1650) fails, but an inner 2200 x 2480 screen (2200 >= 1650) sets
                    // true and stops the loop.
                    if (minRectSize >= breakPoint) {
                        result = true;
                        break;
                    }
                }
            }
        } catch (Throwable ignore) {
        }
        UnLog.i(TAG, "isSupportLargeScreen()  result:" + result);
        return result;
    }

    /**
     * 通过WindowManager获取默认屏幕的最大显示尺寸
     * 注意：默认屏幕不一定是最大屏
     *
     * @return Maximum Windows Rect
     */
    public static Rect getDefaultDisplayRect(Context context) {
        // Returns null only for a null context; if there is no WindowManager, an empty Rect is
        // returned instead.
        if (null == context) return null;
        Rect rect = new Rect();
        WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        if (null != windowManager) {
            // Only the default display is measured, so on a device with several screens this may
            // not be the largest one.
            Display defaultDisplay = windowManager.getDefaultDisplay();
            if (null != defaultDisplay) {
                try {
                    if (realSizePattern != null) {
                        Matcher matcher = realSizePattern.matcher(defaultDisplay.toString());
                        if (matcher.find()) {
                            int tempSize = Integer.parseInt(matcher.group(1));
                            int tempSize2 = Integer.parseInt(matcher.group(2));
                            // The rect is anchored at the origin, so right and bottom equal the
                            // width and height.
                            rect.set(0, 0, tempSize, tempSize2);
                        }
                    }
                } catch (Throwable e) {

                }
                // Unlike the other size methods, there is no maximum-window-bounds step here; a
                // failed parse goes straight to getRealSize.
                if (rect.right == 0 || rect.bottom == 0) {
                    Point point = new Point();
                    defaultDisplay.getRealSize(point);
                    rect.set(0, 0, point.x, point.y);
                }
            }
        }
        return rect;
    }

    /**
     * 获取设备稳定的像素密度（DPI）--只读
     */
    public static int getDeviceStableDensity() {
        int densityDpi = 0;
        // Before Android N this always returns 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            densityDpi = UnSysPropUtils.getInt("qemu.sf.lcd_density", 0);
            // The qemu property takes priority; ro.sf.lcd_density is read only when the first
            // gives 0, and 0 comes back when neither is set.
            if (densityDpi == 0) {
                densityDpi = UnSysPropUtils.getInt("ro.sf.lcd_density", 0);
            }
        }
        return densityDpi;
    }

    /**
     * 返回当前设备是否为标准Android平板
     */
    public static final boolean isCommonTablet() {
        // Key 14 holds this check's cached answer.
        if (UnValueCache.hasKey(14)) {
            boolean status = UnValueCache.getBoolean(14);
            UnLog.i(TAG, "return value from UnValueCache,isCommonTablet::" + status);
            return status;
        }
        try {
            String characteristics = UnSysPropUtils.getString("ro.build.characteristics", "");
            // This is a substring test, so a value such as "nosdcard,tablet" also counts; this
            // return path skips the cache below.
            return characteristics.contains("tablet");
        } catch (Throwable e) {
        }
        // Reached only when reading the property throws; false is then stored so later calls
        // return it directly.
        UnValueCache.cache(14, true, false);
        return false;
    }

    /**
     * 返回当前设备是否为华为平板
     */
    public static final boolean isHuaweiTablet() {
        // Key 13 holds the cached answer for this vendor check.
        if (UnValueCache.hasKey(13)) {
            boolean status = UnValueCache.getBoolean(13);
            UnLog.i(TAG, "return value from UnValueCache,isHuaweiTablet::" + status);
            return status;
        }
        boolean result = false;
        try {
            Class<?> clz = Class.forName("com.huawei.android.os.SystemPropertiesEx");
            Method get = clz.getMethod("get", String.class, String.class);
            // The property must equal "tablet" exactly. Any reflection failure leaves the result
            // false.
            Object characteristics = get.invoke(clz.newInstance(), "ro.build.characteristics", "");
            result = "tablet".equals(characteristics);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The result is cached even after a failure, so the reflection is not retried.
        UnValueCache.cache(13, true, result);
        return result;
    }

    /**
     * 返回当前设备是否为OPPO平板
     */
    public static final boolean isOppoTablet() {
        // Key 10 holds the cached answer for this vendor check.
        if (UnValueCache.hasKey(10)) {
            boolean status = UnValueCache.getBoolean(10);
            UnLog.i(TAG, "return value from UnValueCache,isOppoTablet::" + status);
            return status;
        }
        boolean result = false;
        try {
            Class<?> clz = Class.forName("com.oplus.content.OplusFeatureConfigManager");
            Method getInstance = clz.getMethod("getInstance");
            // getInstance is invoked with a null target, so it is called as a static method.
            Object targetObj = getInstance.invoke(null);
            Method hasFeature = clz.getDeclaredMethod("hasFeature", String.class);
            // A null feature result fails on unboxing; the catch below then leaves the result
            // false.
            result = (Boolean) hasFeature.invoke(targetObj, "oplus.hardware.type.tablet");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        UnValueCache.cache(10, true, result);
        return result;
    }

    /**
     * 返回当前设备是否为三星平板
     */
    public static final boolean isSamsungTablet() {
        // Key 12 holds the cached answer for this vendor check.
        if (UnValueCache.hasKey(12)) {
            boolean status = UnValueCache.getBoolean(12);
            UnLog.i(TAG, "return value from UnValueCache,isOppoTablet::" + status);
            return status;
        }
        boolean result = false;
        try {
            String characteristics = UnSysPropUtils.getString("ro.build.characteristics", "");
            // Unlike isCommonTablet, this needs an exact match, so "nosdcard,tablet" gives false.
            result = TextUtils.equals(characteristics, "tablet");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        UnValueCache.cache(12, true, result);
        return result;
    }

    /**
     * 基于实际机型判断当前设备是否为平板
     */
    public static final boolean isTabletFromDevice() {
        // Key 8 caches the combined answer, so the vendor and common checks run at most once while
        // it is stored.
        if (UnValueCache.hasKey(8)) {
            boolean status = UnValueCache.getBoolean(8);
            UnLog.i(TAG, "isTabletFromDevice()  return value from UnValueCache,isTabletFromDevice::" + status);
            return status;
        }
        boolean result = false;
        String innerbrand = UnDeviceInfo.getManufacturer();
        if (!TextUtils.isEmpty(innerbrand)) {
            // Upper-casing makes the switch match regardless of case, so "Huawei" and "HUAWEI"
            // take the same branch.
            String brand = innerbrand.toUpperCase();
            switch (brand) {
                case "HUAWEI": {
                    result = isHuaweiTablet();
                    break;
                }
                case "OPPO": {
                    result = isOppoTablet();
                    break;
                }
                case "VIVO": {
                    result = isVivoTablet();
                    break;
                }
                case "SAMSUNG": {
                    result = isSamsungTablet();
                    break;
                }
            }
            // A negative or unlisted vendor result still gets the generic property check.
            if (!result) {
                result = isCommonTablet();
            }
            UnLog.i(TAG, "isTabletFromDevice()  brand::" + brand + "   result::" + result);
            // Caching happens only when a manufacturer is known; with an empty manufacturer false
            // is returned uncached and recomputed on each call.
            UnValueCache.cache(8, true, result);
        }
        return result;
    }

    /**
     * 返回当前设备是否为VIVO平板
     */
    public static final boolean isVivoTablet() {
        // Key 11 holds the cached answer for this vendor check.
        if (UnValueCache.hasKey(11)) {
            boolean status = UnValueCache.getBoolean(11);
            UnLog.i(TAG, "return value from UnValueCache,isVivoTablet::" + status);
            return status;
        }
        boolean result = false;
        try {
            Class<?> clz = Class.forName("android.util.FtDeviceInfo");
            Method getDeviceType = clz.getMethod("getDeviceType");
            // getDeviceType is invoked with a null target, so it is called as a static method; a
            // missing class or method throws and leaves false.
            String deviceType = (String) getDeviceType.invoke(null);
            result = TextUtils.equals("tablet", deviceType);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        UnValueCache.cache(11, true, result);
        return result;
    }

}
