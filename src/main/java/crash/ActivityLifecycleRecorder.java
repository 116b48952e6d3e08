/*
 * Entries are added under the deque's own lock, so record may be called from any thread; a null
 * activity is ignored.
 */
package crash;

import android.app.Activity;

import java.util.ArrayDeque;

/** Keeps the latest activity lifecycle steps ("Name:event"), oldest first, for crash reports. */
public final class ActivityLifecycleRecorder {
    public static final int MAX_RECORDS = 20;
    public static final ArrayDeque<String> records = new ArrayDeque<>();

    public static void record(Activity activity, String event) {
        if (activity == null) {
            return;
        }
        String entry = activity.getClass().getSimpleName() + ":" + event;
        synchronized (records) {
            // At 20 entries, a 21st first drops the oldest, so record never grows the deque past
            // MAX_RECORDS.
            if (records.size() >= MAX_RECORDS) {
                records.pollFirst();
            }
            records.addLast(entry);
        }
    }
}
