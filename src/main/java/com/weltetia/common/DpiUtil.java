/*
 * Converts between dp and pixels and reads screen sizes from the display metrics of the given
 * context, or of the system resources when it is null.
 */
package com.weltetia.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/** Density conversions and screen sizes in pixels. */
public class DpiUtil {

    private static DisplayMetrics metrics(Context context) {
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    public static float getDensity(Context context) {
        return metrics(context).density;
    }

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dip * getDensity(context) + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / getDensity(context) + 0.5f);
    }

    public static int getWidth(Context context) {
        return metrics(context).widthPixels;
    }

    /** Screen height of the default display. */
    public static int getHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /** Width of the activity's content window (the whole screen when unknown). */
    public static int getAppWidth(Activity activity) {
        // The decor view's width is 0 until it has been laid out, so the whole-screen width is
        // used until then.
        if (activity != null && activity.getWindow() != null && activity.getWindow().getDecorView().getWidth() > 0) {
            return activity.getWindow().getDecorView().getWidth();
        }
        return getWidth(activity);
    }
}
