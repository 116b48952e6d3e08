package com.weltetia.common.recommend.ui.countdown;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Waits the time a row must stay on screen before its exposure counts: a row's wait starts when
 * it shows and is dropped when it hides first; when the wait ends, the row's task runs.
 */
public class ExpoCountDownUtil {
    /** How long (ms) a row must stay on screen. */
    protected long expoDelayMs = 300L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final HashMap<Object, Runnable> waiting = new HashMap<>();

    public void setExpoDelayMs(long expoDelayMs) {
        this.expoDelayMs = expoDelayMs;
    }

    public long getExpoDelayMs() {
        return expoDelayMs;
    }

    /** Starts key's wait, unless one is already running; task runs when it ends. */
    public void start(final Object key, final Runnable task) {
        if (key == null || task == null || waiting.containsKey(key)) {
            return;
        }
        Runnable end = new Runnable() {
            @Override
            public void run() {
                waiting.remove(key);
                task.run();
            }
        };
        waiting.put(key, end);
        handler.postDelayed(end, expoDelayMs);
    }

    /** Drops key's wait (the row hid before it ended). */
    public void cancel(Object key) {
        Runnable end = waiting.remove(key);
        if (end != null) {
            handler.removeCallbacks(end);
        }
    }

    public void cancelAll() {
        for (Runnable end : waiting.values()) {
            handler.removeCallbacks(end);
        }
        waiting.clear();
    }
}
