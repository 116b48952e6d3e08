package app.aura;

import android.os.Build;

import java.lang.reflect.Field;
import java.util.Collection;

/**
 * Run from the main-thread handler hook (AppConfigHelper type 4) before the service-args, stop-service, sleeping and
 * stop-activity messages, which wait in QueuedWork for pending SharedPreferences writes: the pending finishers are
 * dropped so the main thread does not block on them. A platform without the field turns the hook off.
 */
public final class ServiceWarmup {
    private static boolean unavailable;

    public static void warmUp() {
        if (unavailable) {
            return;
        }
        try {
            Field field = Class.forName("android.app.QueuedWork")
                    .getDeclaredField(Build.VERSION.SDK_INT >= 26 ? "sFinishers" : "sPendingWorkFinishers");
            field.setAccessible(true);
            Object finishers = field.get(null);
            if (finishers instanceof Collection) {
                ((Collection<?>) finishers).clear();
            }
        } catch (Throwable t) {
            unavailable = true;
        }
    }
}
