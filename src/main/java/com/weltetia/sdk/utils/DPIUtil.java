package com.weltetia.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.weltetia.jdsdk.JdSdk;

/** Conversions between dp and px and the sizes of the app window and the device screen. */
public final class DPIUtil {
    /** Design widths the UI specs are drawn at. */
    private static final float DESIGN_WIDTH_750 = 750f;
    private static final float DESIGN_WIDTH_720 = 720f;
    /** Largest content width of a dialog-like panel on a wide window, in dp. */
    private static final float DIALOG_MAX_WIDTH_DP = 480f;

    private DPIUtil() {
    }

    private static DisplayMetrics metrics(Context context) {
        if (context == null) {
            context = JdSdk.getInstance().getApplicationContext();
        }
        return context == null ? Resources.getSystem().getDisplayMetrics() : context.getResources().getDisplayMetrics();
    }

    public static int dip2px(float dp) {
        return dip2px(null, dp);
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int px2dip(float px) {
        return px2dip(null, px);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / metrics(context).density + 0.5f);
    }

    /** Width of the display the context belongs to, in px. */
    public static int getWidth(Context context) {
        return metrics(context).widthPixels;
    }

    /** Height of the application's display, in px. */
    public static int getHeight() {
        return getHeight(null);
    }

    /** Height of the display the context belongs to, in px. */
    public static int getHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /** Width of the activity's window (split screen and free-form windows included), in px. */
    public static int getAppWidth(Activity activity) {
        View decor = activity == null || activity.getWindow() == null ? null : activity.getWindow().getDecorView();
        if (decor != null && decor.getWidth() > 0) {
            return decor.getWidth();
        }
        return getWidth(activity);
    }

    /** Height of the activity's window, in px. */
    public static int getAppHeight(Activity activity) {
        View decor = activity == null || activity.getWindow() == null ? null : activity.getWindow().getDecorView();
        if (decor != null && decor.getHeight() > 0) {
            return decor.getHeight();
        }
        return getHeight(activity);
    }

    /** Width of the whole device screen, in px, whatever the window's size. */
    public static int getDeviceWidth(Activity activity) {
        Context context = activity != null ? activity : JdSdk.getInstance().getApplicationContext();
        WindowManager wm = context == null ? null : (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return getWidth(context);
        }
        Point size = new Point();
        wm.getDefaultDisplay().getRealSize(size);
        return size.x;
    }

    /** Window width class: 0 compact (under 600 dp), 1 medium (under 840 dp), 2 expanded. */
    public static int getWindowSizeByWidth(Activity activity) {
        int dp = px2dip(activity, getAppWidth(activity));
        if (dp < 600) {
            return 0;
        }
        return dp < 840 ? 1 : 2;
    }

    /** Columns of a feed for the window width: 4 from 720 dp, 3 from 520 dp, else 2. */
    public static int getFeedsColumn(Activity activity) {
        float dp = getAppWidth(activity) / metrics(activity).density + 0.5f;
        if (dp >= 720f) {
            return 4;
        }
        return dp >= 520f ? 3 : 2;
    }

    /** A length drawn on a 750 px wide design, scaled to the window width. */
    public static int getWidthByDesignValue750(Activity activity, int designValue) {
        return (int) (designValue * getAppWidth(activity) / DESIGN_WIDTH_750 + 0.5f);
    }

    /** A length drawn on a 720 px wide design, scaled to the display width. */
    public static int getWidthByDesignValue720(Context context, int designValue) {
        return (int) (designValue * getWidth(context) / DESIGN_WIDTH_720 + 0.5f);
    }

    /** Content width of a dialog-like panel: the window width, capped on medium and wider windows. */
    public static int getDialogAwareContentWidth(Activity activity) {
        int width = getAppWidth(activity);
        if (getWindowSizeByWidth(activity) > 0) {
            return Math.min(width, dip2px(activity, DIALOG_MAX_WIDTH_DP));
        }
        return width;
    }
}
