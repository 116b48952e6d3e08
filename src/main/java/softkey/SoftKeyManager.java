package softkey;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.weltetia.jdsdk.JdSdk;

/**
 * Developer switches ("soft keys") kept in the "softkey" preferences, and the startup trace log.
 * Trace lines are written when the debug switch is on.
 */
public final class SoftKeyManager {

    private static final String TAG = "SoftKey";
    private static final SoftKeyManager INSTANCE = new SoftKeyManager();

    private volatile boolean privacyAccepted;

    public static SoftKeyManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        Context context = JdSdk.getInstance().getApplicationContext();
        return context == null ? null : context.getSharedPreferences("softkey", Context.MODE_PRIVATE);
    }

    /**
     * The switch value stored under key, or def when it is absent or the store is not ready.
     */
    public static int getInt(String key, int def) {
        try {
            SharedPreferences sp = prefs();
            return sp == null ? def : sp.getInt(key, def);
        } catch (Throwable e) {
            return def;
        }
    }

    /**
     * On in debug builds, or when the "debug" switch is 1.
     */
    public boolean isDebug() {
        return JdSdk.getInstance().getBuildConfigDebug() || getInt("debug", 0) == 1;
    }

    /**
     * Records the consent state seen at startup; trace lines name it.
     */
    public void onPrivacyAccepted(boolean accepted) {
        privacyAccepted = accepted;
        logInfo("privacy accepted: " + accepted);
    }

    public static void log(String msg) {
        if (INSTANCE.isDebug()) {
            Log.d(TAG, msg);
        }
    }

    public static void logInfo(String msg) {
        if (INSTANCE.isDebug()) {
            Log.i(TAG, (INSTANCE.privacyAccepted ? "" : "[no consent] ") + msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
