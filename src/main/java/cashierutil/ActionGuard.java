package cashierutil;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one action (named by its key) from running twice in a short time, e.g. the same dialog
 * shown twice by two quick events.
 */
public final class ActionGuard {
    /** Minimum time between two runs of the same action. */
    private static final long INTERVAL_MS = 500;

    private static final Map<String, Long> lastRun = new HashMap<>();

    private ActionGuard() {
    }

    /**
     * True when the action ran less than INTERVAL_MS ago; otherwise records this run and returns false.
     */
    public static synchronized boolean cannotRun(String key) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastRun.get(key);
        if (last != null && now - last < INTERVAL_MS) {
            return true;
        }
        lastRun.put(key, now);
        return false;
    }
}
