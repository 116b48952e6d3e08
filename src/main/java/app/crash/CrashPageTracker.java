package app.crash;

import android.app.Activity;

import com.weltetia.common.ActivityManagerUtil;

/** The page the crash report names: the class of the activity now in front. */
public final class CrashPageTracker {

    private CrashPageTracker() {
    }

    /** The current activity's class name, or "" when none is current. */
    public static String getCurrentPage() {
        Activity activity = ActivityManagerUtil.getScreenManager().currentActivity();
        return activity != null ? activity.getClass().getName() : "";
    }
}
