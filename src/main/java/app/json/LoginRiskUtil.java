package app.json;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.mta.JDMtaUtils;

/**
 * Reports of the login risk check, the configured shop URLs and the shared log level.
 */
public final class LoginRiskUtil {

    private static final String TAG = "LoginRiskUtil";

    /** Shared log level in android.util.Log terms; debug output is on at DEBUG (3) or lower. */
    public static volatile int logLevel = Log.INFO;

    private LoginRiskUtil() {
    }

    /** The shop URL configured under the key, or the given URL when none is configured. */
    public static String getConfigUrl(String key, String defaultUrl) {
        String url = JDMobileConfig.getInstance().getConfig("JShop", "shopUrl", key, defaultUrl);
        return url == null || url.isEmpty() ? defaultUrl : url;
    }

    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** Exposure on a login page; result is "1" when the risk check passed and "0" otherwise. */
    public static void sendLoginExposure(String eventId, String pageId, String result) {
        JDMtaUtils.sendExposureDataWithExt(appContext(), eventId, result, "", pageId, "", "", null);
    }

    /** Action on a login page; result is "1" when the risk check passed and "0" otherwise. */
    public static void sendLoginAction(String eventId, String pageId, String result) {
        JDMtaUtils.sendClickDataWithExt(appContext(), eventId, result, "", pageId, "", "", "", "", null);
    }

    /**
     * Logs a failed risk check with the time it took since {@code startTime} (wall-clock time,
     * milliseconds), the error code and message, and the kind of failure ("fail" or "error").
     */
    public static void sendRiskCheckFailed(long startTime, String errorCode, String errorMessage, String kind) {
        long duration = System.currentTimeMillis() - startTime;
        Log.w(TAG, "risk check " + kind + " code=" + errorCode + " msg=" + errorMessage + " duration=" + duration + "ms");
    }

    private static Context appContext() {
        return JdSdk.getInstance().getApplicationContext();
    }
}
