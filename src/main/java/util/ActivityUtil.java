/*
 * Reports whether an Activity is still usable; the five other public checks all return isAlive's
 * result, so they behave the same.
 */
package util;

import android.app.Activity;

/**
 * Checks that an activity can still be used: present, not finishing and not destroyed.
 */
public final class ActivityUtil {

    private ActivityUtil() {
    }

    public static boolean isAlive(Activity activity) {
        // The null test comes first, so a null activity gives false without calling into it; a
        // finishing or destroyed one also gives false.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isActivityValid(Activity activity) {
        return isAlive(activity);
    }

    public static boolean isValid(Activity activity) {
        return isAlive(activity);
    }

    public static boolean isUsable(Activity activity) {
        return isAlive(activity);
    }

    public static boolean isActive(Activity activity) {
        return isAlive(activity);
    }

    public static boolean isActivityAlive(Activity activity) {
        return isAlive(activity);
    }
}
