package com.jd.libs.xwin.utils;

import android.content.Context;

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
}
