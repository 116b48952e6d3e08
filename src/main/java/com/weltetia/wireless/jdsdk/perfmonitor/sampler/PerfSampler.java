/*
 * Subclasses supply sample(), and optionally reset() for cleanup. start creates one HandlerThread
 * named after the subclass and posts tick, which reposts itself.
 */
package com.weltetia.wireless.jdsdk.perfmonitor.sampler;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * A periodic sampler: after start() it waits startDelay ms, then calls sample() every sampleInterval ms on its own
 * background thread until stop(), which also calls reset().
 */
public abstract class PerfSampler {
    public final Context context;
    public final long sampleInterval;
    public final long startDelay;
    private HandlerThread thread;
    private Handler handler;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            try {
                // A throwing sample is swallowed, so sampling goes on.
                sample();
            } catch (Throwable ignored) {
            }
            // stop sets handler to null, so a tick running at that moment does not repost.
            Handler h = handler;
            // A zero or negative interval gives a single sample.
            if (h != null && sampleInterval > 0) {
                h.postDelayed(this, sampleInterval);
            }
        }
    };

    public PerfSampler(Context context, long sampleInterval, long startDelay) {
        this.context = context;
        this.sampleInterval = sampleInterval;
        this.startDelay = startDelay;
    }

    public abstract void sample();

    public void reset() {
    }

    public synchronized void start() {
        // A second start while running does nothing.
        if (thread != null) {
            return;
        }
        thread = new HandlerThread(getClass().getSimpleName());
        thread.start();
        handler = new Handler(thread.getLooper());
        // A negative startDelay counts as no delay.
        handler.postDelayed(tick, Math.max(0L, startDelay));
    }

    public synchronized void stop() {
        if (thread == null) {
            return;
        }
        // Pending ticks are removed before the thread quits.
        handler.removeCallbacks(tick);
        handler = null;
        thread.quitSafely();
        thread = null;
        // reset runs on the thread that called stop, not on the sampler thread.
        reset();
    }
}
