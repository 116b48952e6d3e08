package com.weltetia.app.mall.bundle.babeltools.depend;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * Sizes for the babel pages: dp to px, and the app window's width and height, measured from an
 * activity when one has been given, else from the display.
 */
public class BabelDPIUtil {
    private static int appWidth;
    private static int appHeight;

    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        float density = context != null ? context.getResources().getDisplayMetrics().density
                : Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int px2dip(float px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** Measures the activity's window; call again after a size change. */
    public static void initAppWidthAndHeight(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        if (rect.width() > 0 && rect.height() > 0) {
            appWidth = rect.width();
            appHeight = rect.height();
        } else {
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            appWidth = dm.widthPixels;
            appHeight = dm.heightPixels;
        }
    }

    public static int getAppWidth() {
        return appWidth > 0 ? appWidth : Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getAppHeight() {
        return appHeight > 0 ? appHeight : Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /** Measures the activity's window first (when given), then answers as {@link #getAppWidth()}. */
    public static int getAppWidth(Activity activity) {
        initAppWidthAndHeight(activity);
        return getAppWidth();
    }

    public static int getAppHeight(Activity activity) {
        initAppWidthAndHeight(activity);
        return getAppHeight();
    }

    /** Window width class: 0 below 600dp, 1 below 840dp, 2 from 840dp. */
    public static int getWindowSizeByWidth(Activity activity) {
        float widthDp = widthDp(activity);
        return widthDp < 600 ? 0 : widthDp < 840 ? 1 : 2;
    }

    /** Feed columns for the window: 2 on phones, 3 on medium and 4 on expanded widths. */
    public static int getFeedsColumn(Activity activity) {
        return 2 + getWindowSizeByWidth(activity);
    }

    private static float widthDp(Activity activity) {
        if (activity == null) {
            DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
            return dm.widthPixels / dm.density;
        }
        return activity.getResources().getConfiguration().screenWidthDp;
    }
}
