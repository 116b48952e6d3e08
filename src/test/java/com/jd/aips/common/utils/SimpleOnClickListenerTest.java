/*
 * Sets Robolectric's wall clock to drive SimpleOnClickListener: two taps at the same moment count
 * once, and a tap 600 ms later counts again.
 */
package com.jd.aips.common.utils;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SimpleOnClickListenerTest {

    @Test
    public void dropsATapRightAfterTheLastOne() {
        final int[] clicks = {0};
        SimpleOnClickListener listener = new SimpleOnClickListener() {
            @Override
            public void doOnClick(View v) {
                clicks[0]++;
            }
        };
        View view = new View(RuntimeEnvironment.getApplication());
        // The taps are timed against this settable clock, not real time.
        SystemClock.setCurrentTimeMillis(5_000L);
        listener.onClick(view);
        listener.onClick(view);
        SystemClock.setCurrentTimeMillis(5_600L);
        listener.onClick(view);
        // So a gap of 600 ms is long enough, and a gap of 0 is not.
        assertEquals(2, clicks[0]);
    }
}
