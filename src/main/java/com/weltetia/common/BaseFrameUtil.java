package com.weltetia.common;

import android.app.Activity;
import android.widget.Toast;

import com.weltetia.common.frame.IMyActivity;

/** Keeps the main frame and the screen in front, and handles "press back again to exit". */
public class BaseFrameUtil {
    /** Work that runs when the app is being closed. */
    public interface KillStage {
        void run();
    }

    public static boolean needStartImage = true;

    private static final long EXIT_INTERVAL_MS = 2000;
    private static final BaseFrameUtil INSTANCE = new BaseFrameUtil();
    private static long lastBackPress;

    /** The main frame screen (com.weltetia.app.mall.MainFrameActivity) while it exists. */
    private Activity mainFrameActivity;
    private IMyActivity currentMyActivity;

    public static BaseFrameUtil getInstance() {
        return INSTANCE;
    }

    public static String getMainActivityClassName() {
        return "com.weltetia.app.mall.MainFrameActivity";
    }

    public Activity getMainFrameActivity() {
        return mainFrameActivity;
    }

    public void setMainFrameActivity(Activity activity) {
        mainFrameActivity = activity;
    }

    public IMyActivity getCurrentMyActivity() {
        return currentMyActivity;
    }

    public void setCurrentMyActivity(IMyActivity activity) {
        currentMyActivity = activity;
    }

    /**
     * Back on the home page: the first press tells the user to press again, a second press within
     * two seconds closes the activity.
     */
    public static void exitControl(Activity activity, String from) {
        long now = System.currentTimeMillis();
        if (now - lastBackPress > EXIT_INTERVAL_MS) {
            lastBackPress = now;
            Toast.makeText(activity, "再按一次退出", Toast.LENGTH_SHORT).show();
        } else {
            lastBackPress = 0;
            activity.finish();
        }
    }
}
