/*
 * Records a bounded, in-memory history of activity starts and stops for the whole app and turns it
 * into JSON. The Android framework calls onActivityStarted and onActivityStopped, which keep
 * startedCount up to date and choose ENTER, START, STOP or LEAVE for recordEvent. recordEvent
 * appends to the shared records list until it holds 200 entries. toJsonArray then reads that list.
 * The one shared instance comes from InstanceHolder, which fills in every field when it is first
 * used.
 */
package app.deviceinfo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

import app.guard.DynamicConfig;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Holds the JSON keys toJsonArray uses for the class name, the timestamp and the act code.
     */
    public static final class LC {
        private static final String CLASSNAME = "1";
        private static final String TIMESTAMP = "2";
        private static final String ACTCODE = "3";
    }

    @SuppressWarnings("unused")
    public enum LifecycleEvent {

        /**
         * An activity started while another one was already started.
         */
        START(0),

        /**
         * An activity stopped while others are still started.
         */
        STOP(1),

        /**
         * The last started activity stopped, {@link ActivityTracker#startedCount} == 0
         */
        LEAVE(2),

        /**
         * The first activity started, {@link ActivityTracker#startedCount} was 0
         */
        ENTER(3);


        /**
         * The number written under the act-code key: 0 for START, 1 for STOP, 2 for LEAVE and 3
         * for ENTER.
         */
        private int mActCode;

        LifecycleEvent(int actCode) {
            mActCode = actCode;
        }

        public static int getActCode(final LifecycleEvent lifecycleEvent) {
            return lifecycleEvent.mActCode;
        }

    }

    public final class ActivityRecord {
        public LifecycleEvent action;
        public String activityName;
        public long timestamp;
    }

    /**
     * The cap on stored records. Once it is reached, new events are dropped and older ones are
     * kept.
     */
    private static final int MAX_RECORDS_SIZE = 200;

    public Context context;

    /**
     * The number of activities started and not yet stopped. It only changes in onActivityStarted
     * and onActivityStopped, and it picks the event type there.
     */
    public int startedCount;

    public ArrayList<ActivityRecord> records;

    public AtomicBoolean running;

    /**
     * The JVM builds INSTANCE when this holder class is first used. All fields are set before
     * INSTANCE is published.
     */
    public static final class InstanceHolder {
        public static final ActivityTracker INSTANCE;

        static {
            final ActivityTracker tracker = new ActivityTracker();
            tracker.startedCount = 0;
            tracker.records = new ArrayList<>(MAX_RECORDS_SIZE);
            tracker.running = new AtomicBoolean(false);
            tracker.context = DynamicConfig.getContext();
            INSTANCE = tracker;
        }
    }

    /**
     * 记录某个状态
     *
     * @param activity 当前处于事件状态的Activity
     * @param event    事件类型
     */
    public final void recordEvent(@NonNull final Activity activity, @NonNull final LifecycleEvent event) {
        // A tracker made with new instead of through InstanceHolder has a null list, so its events
        // are ignored.
        if (records == null) {
            return;
        }

        // Events past the cap are discarded, not rotated in, so the list keeps the first 200.
        if (records.size() >= MAX_RECORDS_SIZE) {
            return;
        }

        final ActivityRecord record = new ActivityRecord();
        record.activityName = activity.getClass().getName();
        record.timestamp = System.currentTimeMillis();
        record.action = event;
        records.add(record);
    }

    /**
     * 将记录到的状态转换为JsonArray
     */
    public final JSONArray toJsonArray() {
        // Callers get null, not an empty array, when nothing has been recorded.
        if (records == null || records.size() == 0) {
            return null;
        }

        try {
            final JSONArray recordArrays = new JSONArray();
            for (final ActivityRecord record : records) {
                JSONObject recordObject = new JSONObject();
                recordObject.put(LC.CLASSNAME, record.activityName);
                recordObject.put(LC.TIMESTAMP, record.timestamp);
                recordObject.put(LC.ACTCODE, LifecycleEvent.getActCode(record.action));
                recordArrays.put(recordObject);
            }
            return recordArrays;
        } catch (Throwable e) {
            // A failure while building any one record makes the whole result null instead of a
            // partial array.
            return null;
        }
    }

    @Override
    public final void onActivityCreated(@NonNull final Activity activity, @Nullable final Bundle savedInstanceState) {
    }

    @Override
    public final void onActivityStarted(@NonNull final Activity activity) {
        // The event is chosen before the count goes up. For example, A starts at count 0 (ENTER,
        // count becomes 1), then B starts (START, count becomes 2).
        recordEvent(activity, startedCount == 0 ? LifecycleEvent.ENTER : LifecycleEvent.START);
        startedCount++;
    }

    @Override
    public final void onActivityResumed(@NonNull final Activity activity) {
    }

    @Override
    public final void onActivityPaused(@NonNull final Activity activity) {
    }

    @Override
    public final void onActivityStopped(@NonNull final Activity activity) {
        // Here the count goes down before it is checked. Continuing the example, A stops (count 1,
        // STOP), then B stops (count 0, LEAVE).
        startedCount--;
        if (startedCount == 0) {
            recordEvent(activity, LifecycleEvent.LEAVE);
        }else {
            recordEvent(activity, LifecycleEvent.STOP);
        }

    }

    @Override
    public final void onActivitySaveInstanceState(@NonNull final Activity activity, @NonNull final Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(@NonNull final Activity activity) {
    }

}
