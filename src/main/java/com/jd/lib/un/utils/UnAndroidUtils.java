package com.jd.lib.un.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;

import com.weltetia.jdsdk.JdSdk;

/**
 * Device and window facts the screen adaptation code needs: phone, tablet or foldable, and the
 * rectangle the app window takes.
 */
public class UnAndroidUtils {

    public static final int DEVICE_PHONE = 1;
    public static final int DEVICE_TABLET = 2;
    public static final int DEVICE_FOLD = 3;

    /** Window location: the whole screen, the first (left or top) half, the second half. */
    public static final int WINDOW_FULL = 0;
    public static final int WINDOW_FIRST = 1;
    public static final int WINDOW_SECOND = 2;

    private static final int TABLET_MIN_WIDTH_DP = 600;

    private UnAndroidUtils() {
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /** True on a device with a hinge (a foldable), as its package manager reports it. */
    public static boolean isFoldScreen() {
        Context context = appContext();
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return false;
        }
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE);
    }

    /** True when the screen's smallest width is a tablet's (600dp or more) and it is not a foldable. */
    public static boolean isTabletDevice(Context context) {
        if (context == null || isFoldScreen()) {
            return false;
        }
        return context.getResources().getConfiguration().smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP;
    }

    /** {@link #DEVICE_FOLD}, {@link #DEVICE_TABLET} or {@link #DEVICE_PHONE}. */
    public static int getDeviceType() {
        if (isFoldScreen()) {
            return DEVICE_FOLD;
        }
        return isTabletDevice(appContext()) ? DEVICE_TABLET : DEVICE_PHONE;
    }

    /**
     * True while the app runs in a split "parallel vision" window, which the system marks in the
     * configuration text.
     */
    public static boolean mateXEasyClientNew(Application application) {
        if (application == null) {
            return false;
        }
        String config = application.getResources().getConfiguration().toString();
        return config.contains("hwMultiwindow-magic") || config.contains("hw-magic-windows");
    }

    /** The rectangle of the activity's window on the screen, or the whole screen when unknown. */
    public static Rect getAppWindowRect(Activity activity) {
        if (activity == null) {
            return new Rect();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return new Rect(activity.getWindowManager().getCurrentWindowMetrics().getBounds());
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int[] location = new int[2];
        activity.getWindow().getDecorView().getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + metrics.widthPixels, location[1] + metrics.heightPixels);
    }

    /**
     * Where the activity's window sits: {@link #WINDOW_FULL} outside multi-window mode, otherwise
     * {@link #WINDOW_FIRST} when it starts at the screen's left/top edge, else {@link #WINDOW_SECOND}.
     */
    public static int getWindowLocSate(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !activity.isInMultiWindowMode()) {
            return WINDOW_FULL;
        }
        Rect window = getAppWindowRect(activity);
        boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        int start = landscape ? window.left : window.top;
        return start <= 0 ? WINDOW_FIRST : WINDOW_SECOND;
    }

    private static Context appContext() {
        return JdSdk.getInstance().getApplicationContext();
    }
}
