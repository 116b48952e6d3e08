/*
 * Base for a task run at a fixed rate on a scheduled executor. start schedules tickTask after
 * initialDelay seconds and then every period seconds, unless shouldStop returns true. setPeriod
 * replaces that schedule. Subclasses supply tick, the stop check, a delay calculation and a key
 * under which a long value is kept in PrefStore.
 */
package norbelor.init;

import android.text.TextUtils;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class PeriodicTask {
    public int initialDelay;
    public final AtomicBoolean running;
    public long intervalBase;
    public ScheduledFuture<?> future;
    public int period;
    public final PrefStore store;
    public final Runnable tickTask;

    /**
     * Keeps the default initial delay of 2 seconds, and sets the base value and the period in
     * seconds.
     */
    public PeriodicTask(long delay, int interval) {
        intervalBase = 0;
        initialDelay = 2;
        future = null;
        period = 5;
        tickTask = new androidx.room.d(this, 4);
        running = new AtomicBoolean(false);
        store = new PrefStore();
        intervalBase = delay;
        period = interval;
    }

    public PeriodicTask(int initialDelaySec, int intervalSec, long defaultInterval) {
        intervalBase = 0;
        initialDelay = 2;
        future = null;
        period = 5;
        tickTask = new androidx.room.d(this, 4);
        running = new AtomicBoolean(false);
        store = new PrefStore();
        intervalBase = defaultInterval;
        initialDelay = initialDelaySec;
        period = intervalSec;
    }

    public void start(ScheduledExecutorService executor) {
        if (shouldStop()) {
            return;
        }
        // With a null executor nothing is scheduled and future stays null.
        if (executor != null) {
            future = executor.scheduleAtFixedRate(tickTask, (long) initialDelay,
                    (long) period, TimeUnit.SECONDS);
        }
    }

    public abstract void tick();

    public boolean isEnabled() {
        return false;
    }

    public abstract String getStoreKey();

    public abstract long calculateDelay(long now);

    public abstract boolean shouldStop();

    public long getStoredValue() {
        // An empty or null key means nothing is stored: reads give 0 and writes are skipped.
        if (TextUtils.isEmpty(getStoreKey())) {
            return 0L;
        }
        return store.getLong(getStoreKey(), 0L);
    }

    public void storeValue(long value) {
        if (TextUtils.isEmpty(getStoreKey())) {
            return;
        }
        store.putLong(getStoreKey(), value);
    }

    /**
     * Synchronized, so concurrent calls cannot both cancel and reschedule. Asking for the current
     * period does nothing.
     */
    public final synchronized void setPeriod(ScheduledExecutorService executor, int newSec) {
        if (newSec == period) {
            return;
        }
        if (future != null) {
            // The old schedule is cancelled without interrupting a run already in progress.
            future.cancel(false);
        }
        // The new schedule runs its first tick at once rather than after initialDelay.
        future = executor.scheduleAtFixedRate(tickTask, 0L, (long) newSec,
                TimeUnit.SECONDS);
        period = newSec;
    }
}
