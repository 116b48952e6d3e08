package com.jd.libs.xwin.base.utils;

import android.content.Context;

import com.jd.libs.xwin.JDWebSdk;

/**
 * Which web core the next pages use: the downloadable core's WebView ("dong", which itself falls
 * back to the system view when the core is not loaded) while the switch is on, otherwise "x5".
 */
public final class DongCoreUtils {
    private static volatile boolean usingDongCore;

    private DongCoreUtils() {
    }

    public static void setUsingDongCore(boolean using) {
        usingDongCore = using;
    }

    /** Sets the core type for a page about to open (url and context are those of the page). */
    public static void setCorePageStrategy(String url, Context context) {
        JDWebSdk.GLOBAL_WEBVIEW_SDK_TYPE = usingDongCore ? "dong" : "x5";
    }
}
