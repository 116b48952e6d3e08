/*
 * Stand-in for the performance data upload: reports are not sent. A report is handed to the submit task,
 * which picks common or real-time reporting by the strategy; common reports wait in a bounded batch that
 * report() empties, real-time ones are dropped at once. What would have been sent is written to the log.
 */
package app.perf2;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.report.submit.DataSubmitRunnable;

public final class PerformanceReporter2 {
    private static final String TAG = "PerformanceReporter2";
    private static final int BATCH = 20;
    private static final PerformanceReporter2 INSTANCE = new PerformanceReporter2();

    private final List<HashMap<String, String>> pending = new ArrayList<>();

    private PerformanceReporter2() {
    }

    public static PerformanceReporter2 getInstance() {
        return INSTANCE;
    }

    /** Hands one report to the submit task; false, as the report is not sent. */
    public static boolean report(HashMap<String, String> data) {
        if (data == null || data.isEmpty()) {
            return false;
        }
        DataSubmitRunnable task = new DataSubmitRunnable();
        task.params = new HashMap<>(data);
        FixedThreadPool.getInstance().execute(task);
        return false;
    }

    /** Adds a report to the batch; a full batch is emptied on the pool. */
    public void reportCommon(HashMap<String, String> data) {
        boolean full;
        synchronized (pending) {
            pending.add(data);
            full = pending.size() >= BATCH;
        }
        if (full) {
            FixedThreadPool.getInstance().execute(new ReporterRunnable(this));
        }
    }

    /** A real-time report: not sent. */
    public void reportRealTime(HashMap<String, String> data) {
        Log.d(TAG, "not sent (real time): " + data);
    }

    /** Empties the batch: not sent. */
    public void report() {
        List<HashMap<String, String>> batch;
        synchronized (pending) {
            batch = new ArrayList<>(pending);
            pending.clear();
        }
        if (!batch.isEmpty()) {
            Log.d(TAG, "not sent (batch of " + batch.size() + ")");
        }
    }
}
