// Stand-in for the WeChat SDK sign-in: this build has no WeChat SDK, so WeChat counts as not
// installed and no WeChat login starts.
package com.weltetia.common.utils;

import android.util.Log;

public final class WeixinUtil {

    private WeixinUtil() {
    }

    /** Whether WeChat is installed in a version that can sign in: never, without the SDK. */
    public static boolean check() {
        return false;
    }

    /** Starts a WeChat login for the given source; without the SDK nothing starts. */
    public static void wxLogin(String from) {
        Log.d("WeixinUtil", "no WeChat login in this build: " + from);
    }
}
