package security;

import android.app.Activity;
import android.content.Context;

import com.weltetia.common.ActivityManagerUtil;
import com.weltetia.jdsdk.JdSdk;

/** Hands the security module the app's context and the activity in front. */
public final class AppContextProvider {
    public Context getApplicationContext() {
        return JdSdk.getInstance().getApplicationContext();
    }

    public Activity getCurrentActivity() {
        return ActivityManagerUtil.getScreenManager().currentActivity();
    }
}
