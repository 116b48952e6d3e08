package com.weltetia.common.login;

import android.app.Activity;

import com.weltetia.common.deeplinkhelper.DeepLinkLoginHelper;

/** Runs work that needs a signed-in user: at once when signed in, else after the sign-in page. */
public final class LoginUserHelper {
    private static final LoginUserHelper INSTANCE = new LoginUserHelper();

    private LoginUserHelper() {
    }

    public static LoginUserHelper getInstance() {
        return INSTANCE;
    }

    public LoginUserBase getLoginUser() {
        return new LoginUserBase();
    }

    public void executeLoginRunnable(Activity activity, Runnable runnable) {
        executeLoginRunnable(activity, runnable, 0);
    }

    /** The sign-in page runs the work through its ILogin callback once the user has signed in; a requestCode above 0 also gets the page's result. */
    public void executeLoginRunnable(Activity activity, Runnable runnable, int requestCode) {
        if (runnable == null) {
            return;
        }
        if (LoginUserBase.hasLogin()) {
            runnable.run();
            return;
        }
        DeepLinkLoginHelper.startLoginActivity(activity, null, msg -> runnable.run(), null, 0, requestCode);
    }
}
