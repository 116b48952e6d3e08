package com.jd.cashier.app.jdlibcutter.protocol.utils;

import android.content.Context;

/**
 * Size conversions for the cashier's text.
 */
public final class DpiUtil {
    private DpiUtil() {
    }

    /** Pixels to sp with the context's font scale, rounded to the nearest whole sp. */
    public static int px2sp(Context context, float pxValue) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / scaledDensity + 0.5f);
    }
}
