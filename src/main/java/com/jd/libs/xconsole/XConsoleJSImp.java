/*
 * Passes the given params string to NetworkParamsBridge to open the console.
 */
package com.jd.libs.xconsole;

import androidx.annotation.Keep;

import console.NetworkParamsBridge;

@Keep
public class XConsoleJSImp {
    public static void launchConsole(String params) {
        NetworkParamsBridge.getInstance().openConsole(params);
    }
}
