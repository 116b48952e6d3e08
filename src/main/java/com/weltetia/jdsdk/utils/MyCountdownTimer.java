package com.weltetia.jdsdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * A countdown on the main thread that calls onTick every interval until the time has run out and
 * then onFinish. Its messages carry the code given as what, which the callbacks pass back so that
 * owners running several timers tell them apart.
 */
public abstract class MyCountdownTimer {
    private final long millisInFuture;
    private final long countdownInterval;
    private final int what;
    private long stopTimeInFuture;
    private boolean cancelled;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            synchronized (MyCountdownTimer.this) {
                if (cancelled) {
                    return;
                }
                long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    onFinish(what);
                    return;
                }
                long lastTickStart = SystemClock.elapsedRealtime();
                onTick(millisLeft, what);
                long delay;
                if (millisLeft < countdownInterval) {
                    // The last tick comes when the time runs out.
                    delay = millisLeft - (SystemClock.elapsedRealtime() - lastTickStart);
                    if (delay < 0) {
                        delay = 0;
                    }
                } else {
                    // A slow onTick shortens the wait, skipping whole intervals it overran.
                    delay = countdownInterval - (SystemClock.elapsedRealtime() - lastTickStart);
                    while (delay < 0) {
                        delay += countdownInterval;
                    }
                }
                sendMessageDelayed(obtainMessage(what), delay);
            }
        }
    };

    public MyCountdownTimer(long millisInFuture, long countDownInterval, int what) {
        this.millisInFuture = millisInFuture;
        this.countdownInterval = countDownInterval;
        this.what = what;
    }

    public abstract void onTick(long millisUntilFinished, int what);

    public abstract void onFinish(int what);

    /** Starts (or restarts) the countdown; a zero or negative time finishes at once. */
    public final synchronized MyCountdownTimer start() {
        cancelled = false;
        handler.removeMessages(what);
        if (millisInFuture <= 0) {
            onFinish(what);
            return this;
        }
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        handler.sendMessage(handler.obtainMessage(what));
        return this;
    }

    /** Stops the countdown and drops its pending messages of code what; no callback follows. */
    public final synchronized void cancel(int what) {
        cancelled = true;
        handler.removeMessages(what);
    }
}
