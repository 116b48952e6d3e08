package com.jd.libs.xwin.utils;

import android.content.Context;

import com.weltetia.common.unification.statusbar.UnStatusBarTintUtil;
import com.weltetia.sdk.utils.DPIUtil;

/**
 * The web container's dp/px conversions, by the given context's screen density (DPIUtil's).
 */
public final class DpiUtil {

    private DpiUtil() {
    }

    public static int dip2px(Context context, float dp) {
        return DPIUtil.dip2px(context, dp);
    }

    public static int px2dip(Context context, float px) {
        return DPIUtil.px2dip(context, px);
    }

    /** Screen width in px. */
    public static int getWidth(Context context) {
        return DPIUtil.getWidth(context);
    }

    /** px to dp without rounding. */
    public static float px2dp(Context context, float px) {
        if (context == null) {
            return px;
        }
        return px / context.getResources().getDisplayMetrics().density;
    }

    /** {@link #px2dp} as text with at most two decimals ("49", "49.5"). */
    public static String px2dpStr(Context context, float px) {
        float dp = Math.round(px2dp(context, px) * 100) / 100f;
        return dp == (int) dp ? String.valueOf((int) dp) : String.valueOf(dp);
    }

    /** Height in px of a page's navigation bar (49dp, the container's default bar height). */
    public static int getTitleHeight(Context context) {
        return dip2px(context, 49);
    }

    /** Height in px of the app's navigation bar of a page, without the status bar. */
    public static int getTitleHeightJd(Context context) {
        return getTitleHeight(context);
    }

    public static int getStatusBarHeight(Context context) {
        return UnStatusBarTintUtil.getStatusBarHeight(context);
    }
}
