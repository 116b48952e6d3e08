package com.jd.aips.common.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that drops a second tap arriving within {@link #MIN_CLICK_INTERVAL} ms of the
 * last one it passed on, so a double tap does not start the same step twice.
 */
public abstract class SimpleOnClickListener implements View.OnClickListener {

    public static final long MIN_CLICK_INTERVAL = 500L;

    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        lastClickTime = now;
        doOnClick(v);
    }

    public abstract void doOnClick(View v);
}
