/*
 * Runs a repeating one-second tick on the main looper and, on each tick, sends a new
 * "countdownTick" event to every registered listener. startTimer and stopTimer switch the shared
 * timerStarted flag and post or remove the one tick runnable.
 */
package com.weltetia.common.recommend.countdown;

import android.os.Handler;
import android.os.Looper;

import com.weltetia.common.recommend.CommonListener;
import com.weltetia.common.recommend.RecommendEvent;

import java.util.concurrent.CopyOnWriteArrayList;

/** A one-second tick on the main thread, heard by every registered listener while it runs. */
public class CountdownManager {
    public static final long INTERVAL_MS = 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write lets a listener register or clear listeners during a tick without breaking the
     * loop.
     */
    private final CopyOnWriteArrayList<CommonListener> listeners = new CopyOnWriteArrayList<>();
    private boolean timerStarted;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Stops a tick that is already running after stopTimer from posting itself again.
            if (!timerStarted) {
                return;
            }
            for (CommonListener listener : listeners) {
                listener.onResult(new RecommendEvent("countdownTick"));
            }
            // Posting again after the listeners run makes each interval start at the end of the
            // last tick.
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    public void registerListener(CommonListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Drops every listener. */
    public void removeListener() {
        listeners.clear();
    }

    public boolean isTimerStarted() {
        return timerStarted;
    }

    public void startTimer() {
        // A second start while running returns here, so only one tick chain is ever posted.
        if (timerStarted) {
            return;
        }
        timerStarted = true;
        handler.postDelayed(tick, INTERVAL_MS);
    }

    public void stopTimer() {
        timerStarted = false;
        handler.removeCallbacks(tick);
    }
}
