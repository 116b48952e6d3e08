package com.weltetia.jdma.widget.util;

import android.content.Context;
import android.os.SystemClock;
import android.util.DisplayMetrics;

/**
 * Sizes and tap guards of the traffic-map overlay: dp/sp to pixels, the screen size, and checks
 * that drop a touch, double tap or request that comes too soon after the last one.
 */
public final class CommonUtil {
    private static final long FAST_TOUCH_MS = 300;
    private static final long FAST_DOUBLE_CLICK_MS = 500;
    private static final long FAST_REQUEST_MS = 1000;
    private static long lastTouchTime;
    private static long lastClickTime;
    private static long lastRequestTime;

    private CommonUtil() {
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /** True when this touch comes within FAST_TOUCH_MS of the last one that was let through. */
    public static synchronized boolean isFastTouch() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastTouchTime < FAST_TOUCH_MS) {
            return true;
        }
        lastTouchTime = now;
        return false;
    }

    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < FAST_DOUBLE_CLICK_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static synchronized boolean isFastRequest() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastRequestTime < FAST_REQUEST_MS) {
            return true;
        }
        lastRequestTime = now;
        return false;
    }
}
