package com.jd.libs.xwin.utils;

/**
 * Which cookie store the web container uses: 1 the X5 core's, 2 the Dong core's (the only one this
 * app ships).
 */
public final class WebCoreSwitch {
    public static volatile boolean usingX5Cookie;
    private static volatile int cookieType = 2;

    private WebCoreSwitch() {
    }

    public static void setCookieType(int type) {
        cookieType = type;
    }

    public static int getCookieType() {
        return cookieType;
    }
}
