/*
 * All three methods have empty bodies, so calls to them have no effect.
 */
package com.weltetia.common.XView2.utils;

import android.app.Application;

public class BabelXViewLog {

    public static void d(String tag, String log) {
    }

    public static void e(String tag, String log) {
    }

    public static void initXViewFloat(Application application) {
    }
}
