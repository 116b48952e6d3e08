/*
 * Checks that the app back/foreground listener, once registered on the process-wide watcher,
 * reacts to the app going to the background. It should hide the back-to-caller button recorded in
 * the static jump info and cancel the static countdown timer. The test sets those statics, drives
 * the watcher with one start and stop pair, lets the timer's time pass, and then restores the
 * statics and unregisters the listener.
 */
package com.weltetia.app.mall.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.weltetia.common.kepler.KeplerJumpUtils;
import com.weltetia.common.utils.BackForegroundWatcher;
import com.weltetia.jdsdk.utils.MyCountdownTimer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.kepler.KeplerJumpInfo;

@RunWith(RobolectricTestRunner.class)
public class AppBackForegroundListenerTest {

    /**
     * startedCount is set to 0 and initState to true through reflection, so the single start and
     * stop in the test take the count from 0 to 1 and back to 0.
     */
    @Before
    public void noPageStarted() throws Exception {
        // the watcher is process-wide: pages that earlier tests started are still counted
        java.lang.reflect.Field started = BackForegroundWatcher.class.getDeclaredField("startedCount");
        started.setAccessible(true);
        started.setInt(BackForegroundWatcher.getInstance(), 0);
        java.lang.reflect.Field initState = BackForegroundWatcher.class.getDeclaredField("initState");
        initState.setAccessible(true);
        initState.setBoolean(BackForegroundWatcher.getInstance(), true);
    }

    @Test
    public void goingToTheBackgroundHidesTheBackToCallerButtonAndStopsItsCountdown() {
        BackForegroundWatcher watcher = BackForegroundWatcher.getInstance();
        AppBackForegroundListener listener = new AppBackForegroundListener();
        watcher.registerListener(listener);
        KeplerJumpInfo jumpInfo = new KeplerJumpInfo();
        jumpInfo.isShow = true;
        KeplerJumpUtils.jumpInfo = jumpInfo;
        final List<Long> ticks = new ArrayList<>();
        // A 5000 ms timer ticking every 1000 ms; each tick adds the remaining time to ticks, and
        // the finish adds 0.
        KeplerJumpUtils.countdownTimer = new MyCountdownTimer(5000L, 1000L, 4) {
            @Override
            public void onTick(long millisUntilFinished, int what) {
                ticks.add(millisUntilFinished);
            }

            @Override
            public void onFinish(int what) {
                ticks.add(0L);
            }
        }.start();
        // Idling once runs only the first tick, which is why exactly one entry is expected here.
        ShadowLooper.idleMainLooper();
        assertEquals(1, ticks.size());

        watcher.onActivityStarted(null);
        // The count drops back to 0 with a null activity, and the watcher hands this to the
        // listener as a move to the background.
        watcher.onActivityStopped(null);
        // Six seconds is longer than the 5000 ms timer, so a countdown that was still running
        // would add further ticks and the finish entry; a size that stays 1 shows it was
        // cancelled.
        ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);

        assertFalse(jumpInfo.isShow);
        assertEquals(1, ticks.size());
        // The listener and both statics are reset so that later tests in the same JVM start
        // without them.
        watcher.unRegisterListener(listener);
        KeplerJumpUtils.jumpInfo = null;
        KeplerJumpUtils.countdownTimer = null;
    }
}
