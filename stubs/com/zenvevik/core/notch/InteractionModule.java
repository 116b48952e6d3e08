// Stand-in for the Taro rendering engine's display helper (engine not rebuilt): the window size, the
// device's full height and the density of a context, read from the platform.
package com.zenvevik.core.notch;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.zenvevik.core.react.uimanager.DisplayMetricsHolder;

public final class InteractionModule {
    private InteractionModule() {
    }

    /** Width and height in pixels of the window the context shows in. */
    public static int[] getWindowSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[] {metrics.widthPixels, metrics.heightPixels};
    }

    /** Height in pixels of the whole display, system bars included. */
    public static int getDeviceHeight(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        metrics.setTo(context.getResources().getDisplayMetrics());
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getRealMetrics(metrics);
        }
        return metrics.heightPixels;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static void initDisplayMetrics(Context context) {
        DisplayMetricsHolder.initDisplayMetrics(context);
    }
}
