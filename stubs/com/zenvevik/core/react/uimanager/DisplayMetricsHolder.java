// Stand-in for the Taro rendering engine's display metrics holder (engine not rebuilt): the window and
// the whole-screen metrics of a context, kept once read.
package com.zenvevik.core.react.uimanager;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public final class DisplayMetricsHolder {
    private static DisplayMetrics windowDisplayMetrics;
    private static DisplayMetrics screenDisplayMetrics;

    private DisplayMetricsHolder() {
    }

    public static DisplayMetrics getWindowDisplayMetrics() {
        return windowDisplayMetrics;
    }

    public static DisplayMetrics getScreenDisplayMetrics() {
        return screenDisplayMetrics;
    }

    /** Window metrics from the context's resources; screen metrics from the display, with system bars. */
    public static void initDisplayMetrics(Context context) {
        DisplayMetrics window = new DisplayMetrics();
        window.setTo(context.getResources().getDisplayMetrics());
        windowDisplayMetrics = window;
        DisplayMetrics screen = new DisplayMetrics();
        screen.setTo(window);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getRealMetrics(screen);
        }
        screenDisplayMetrics = screen;
    }
}
