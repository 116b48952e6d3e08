package com.jd.libs.xwin.utils;

import android.content.Context;

/**
 * The web container's dp/px conversions, by the given context's screen density.
 */
public final class DpiUtil {

    private DpiUtil() {
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * density(context) + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / density(context) + 0.5f);
    }

    private static float density(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
