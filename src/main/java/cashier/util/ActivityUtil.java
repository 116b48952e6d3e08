package cashier.util;

import android.app.Activity;

/**
 * The cashier's name for {@link util.ActivityUtil}: present, not finishing and not destroyed.
 */
public final class ActivityUtil {

    private ActivityUtil() {
    }

    public static boolean isAlive(Activity activity) {
        return util.ActivityUtil.isAlive(activity);
    }

    public static boolean isActivityValid(Activity activity) {
        return util.ActivityUtil.isAlive(activity);
    }

    public static boolean isValid(Activity activity) {
        return util.ActivityUtil.isAlive(activity);
    }
}
