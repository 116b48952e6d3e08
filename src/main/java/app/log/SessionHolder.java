/*
 * Holds a DegradeHolder and a LogAdapter, and offers a static lookup of the private "bury_config"
 * preferences through the context referenced by BuryThreads.activityRef.
 */
package app.log;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import java.lang.ref.Reference;

public final class SessionHolder {

    public DegradeHolder degrade;

    public LogAdapter logger;

    @Nullable
    public static SharedPreferences getConfigPreferences() {

        BuryThreads.startThreads();
        Reference activityRef = BuryThreads.activityRef;
        Context context = activityRef == null ? null : (Context) activityRef.get();
        // Returns null when the reference is unset, its context has been collected, or opening the
        // preferences throws; ConfigSaveTask then skips saving.
        if (context == null) {
            return null;
        } else {
            try {
                return context.getSharedPreferences("bury_config", Context.MODE_PRIVATE);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                return null;
            }
        }

    }
}
