package com.weltetia.common.login;

import android.app.Activity;

import com.weltetia.common.deeplinkhelper.DeepLinkCommonHelper;
import com.weltetia.common.deeplinkhelper.DeepLinkLoginHelper;
import com.weltetia.common.frame.IMyActivity;

/**
 * Runs a task that needs a signed-in user: at once when a user is signed in, otherwise the
 * sign-in page is opened first.
 */
public class LoginUserHelper {
    private static final LoginUserHelper INSTANCE = new LoginUserHelper();

    public static LoginUserHelper getInstance() {
        return INSTANCE;
    }

    public void executeLoginRunnable(IMyActivity activity, Runnable task) {
        executeLoginRunnable(activity, task, -1);
    }

    /**
     * Signed in: runs task. Otherwise opens the sign-in page for the screen instead, the task not
     * run; with a request code the page is started for a result under that code, so the screen
     * learns of a cancel.
     */
    public void executeLoginRunnable(IMyActivity activity, Runnable task, int requestCode) {
        if (LoginUserBase.hasLogin()) {
            task.run();
            return;
        }
        Activity screen = activity.getThisActivity();
        if (requestCode >= 0 && DeepLinkCommonHelper.startActivityForResult(screen, DeepLinkLoginHelper.HOST_LOGIN, null, requestCode)) {
            return;
        }
        DeepLinkLoginHelper.startLoginActivity(screen, null, msg -> task.run(), null);
    }
}
