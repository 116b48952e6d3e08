package com.weltetia.common.XView2.utils;

import android.app.Application;

import com.jd.xviewlib.XViewLibLoader;
import com.jd.xviewlib.service.IXViewFloatView;

/**
 * d and e have empty bodies, so calls to them have no effect; initXViewFloat starts the XView float
 * panel through the service XViewLibLoader registers.
 */
public class BabelXViewLog {

    public static void d(String tag, String log) {
    }

    public static void e(String tag, String log) {
    }

    public static void initXViewFloat(Application application) {
        IXViewFloatView floatView = XViewLibLoader.INSTANCE.get(IXViewFloatView.class);
        if (floatView != null) {
            floatView.initFloatView(application);
        }
    }
}
