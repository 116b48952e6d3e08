/*
 * Static view helpers for converting dp to pixels, resolving measure specs and measuring text. It
 * also classifies the screen by size class, aspect ratio and a configuration marker, and
 * needSupportRotateScreen combines these three checks.
 */
package com.jd.aips.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

public class MiscUtils {
    /**
     * Returns only the format prefix, so callers must append a conversion. For example, precision
     * 2 gives %.2, which becomes %.2f once f is added.
     */
    public static String getPrecisionFormat(int precision) {
        return "%." + precision;
    }

    /**
     * dip转换为px
     *
     * @param context 上下文
     * @param dipValue dp值
     */
    public static int dipToPx(Context context, float dipValue) {
        final float DENSITY = FsBaseInfoUtils.getDensity(context);
        // Rounds half away from zero by adding or subtracting 0.5 before truncating. At density
        // 2.75, 10 dp gives 27.5 + 0.5 = 28, and -10 dp gives -28.
        return (int) (dipValue * DENSITY + 0.5f * (dipValue >= 0 ? 1 : -1));
    }

    /**
     * 判断当前app是否在魔法窗口模式
     *
     * @param context 调用者的上下文
     * @return true：魔法窗口模式；false：非魔法窗口模式
     */
    public static boolean isInMagicWindow(@NonNull Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        String config = configuration.toString();
        // Detection relies on the configuration's string form containing this marker, not on a
        // dedicated field.
        return config.contains("hw-magic-windows");
    }

    /**
     * 判断当前屏幕是大屏（平板、pad等）还是小屏（手机等）
     *
     * @param context 上下文
     * @return true：大屏幕；false：小屏幕
     */
    public static boolean isLargeScreen(@NonNull Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        int screenLayout = configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Large and xlarge size classes count as large; small, normal and undefined do not.
        return screenLayout > Configuration.SCREENLAYOUT_SIZE_NORMAL;
    }

    /**
     * 是否为竖屏（长宽比大于 16：9）
     *
     * @param context 上下文
     * @return true：竖屏；false 为横屏
     */
    public static boolean isPortraitScreen(@NonNull Context context) {
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        int width = metric.widthPixels;
        int height = metric.heightPixels;
        try {
            Object windowManager = context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null && windowManager instanceof WindowManager) {
                Display display = ((WindowManager) windowManager).getDefaultDisplay();
                int currentApiVersion = Build.VERSION.SDK_INT;
                // Uses the fullest measurement the API level offers: maximum window bounds on R
                // and later, the physical display mode on M and later, and the real display size
                // before that. Display metrics remain in use if no WindowManager is found or any
                // step throws.
                if (currentApiVersion >= Build.VERSION_CODES.R) {
                    Rect bounds = ((WindowManager) windowManager).getMaximumWindowMetrics().getBounds();
                    width = bounds.width();
                    height = bounds.height();
                } else {
                    if (currentApiVersion >= Build.VERSION_CODES.M) {
                        Display.Mode mode = display.getMode();
                        width = mode.getPhysicalWidth();
                        height = mode.getPhysicalHeight();
                    } else {
                        Point point = new Point();
                        display.getRealSize(point);
                        width = point.x;
                        height = point.y;
                    }
                }
            }
        } catch (Throwable e) {
            // ignore not expected.
        }
        // The long side divided by the short side must exceed 16/9. For example, 2340x1080 gives
        // about 2.17 and returns true, while 1920x1080 equals 16/9 and returns false.
        if (((float) Math.max(width, height) / Math.min(width, height)) > (16 / 9f)) {
            // 长屏（全面屏），视为竖屏
            return true;
        } else {
            return false;
        }
    }

    public static int measure(int measureSpec, int defaultSize) {
        final int mode = View.MeasureSpec.getMode(measureSpec);
        final int size = View.MeasureSpec.getSize(measureSpec);
        int result;
        // EXACTLY takes the spec size, AT_MOST caps the default at the spec size, and anything
        // else uses the default. For example, AT_MOST 300 with default 500 gives 300.
        switch (mode) {
            case View.MeasureSpec.EXACTLY:
                result = size;
                break;
            case View.MeasureSpec.AT_MOST:
                result = Math.min(defaultSize, size);
                break;
            case View.MeasureSpec.UNSPECIFIED:
            default:
                result = defaultSize;
        }
        return result;
    }

    public static float measureTextHeight(Paint paint) {
        final Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return Math.abs(fontMetrics.ascent) - fontMetrics.descent;
    }

    public static boolean needSupportRotateScreen(@NonNull Context context) {
        // Rotation support is needed when the screen is not elongated, is in a large size class,
        // or is in the magic window mode.
        return !isPortraitScreen(context) || isLargeScreen(context) || isInMagicWindow(context);
    }
}
