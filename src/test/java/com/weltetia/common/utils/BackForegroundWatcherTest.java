/*
 * Drives the process-wide watcher by hand. Started and stopped calls move a count of visible
 * activities, the app counts as foreground while that count is above zero, and registered
 * listeners hear each crossing of zero.
 */
package com.weltetia.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackForegroundWatcherTest {

    @Before
    public void noPageStarted() throws Exception {
        // the watcher is process-wide: pages that earlier tests started are still counted
        java.lang.reflect.Field started = BackForegroundWatcher.class.getDeclaredField("startedCount");
        // The fields are private, so reflection resets the count to zero and initState to true on
        // the singleton before each test.
        started.setAccessible(true);
        started.setInt(BackForegroundWatcher.getInstance(), 0);
        java.lang.reflect.Field initState = BackForegroundWatcher.class.getDeclaredField("initState");
        initState.setAccessible(true);
        initState.setBoolean(BackForegroundWatcher.getInstance(), true);
    }

    @Test
    public void foregroundFollowsStartedActivities() {
        BackForegroundWatcher watcher = BackForegroundWatcher.getInstance();
        final int[] calls = new int[2];
        BackForegroundWatcher.BackForegroundListener listener = new BackForegroundWatcher.BackForegroundListener() {
            @Override
            public void onBackToForeground() {
                calls[0]++;
            }

            @Override
            public void onForeToBackground() {
                calls[1]++;
            }
        };
        // Before any activity starts, the init state alone makes this true.
        assertTrue(watcher.isAppInitStateOrForeground());
        watcher.registerListener(listener);
        // A null activity is accepted. The count goes 1, 2 and then back to 1, so the app stays
        // foreground.
        watcher.onActivityStarted(null);
        watcher.onActivityStarted(null);
        watcher.onActivityStopped(null);
        assertTrue(watcher.isAppForeground());
        // The count reaches 0: the app is now background and the init state no longer counts.
        watcher.onActivityStopped(null);
        assertFalse(watcher.isAppForeground());
        assertFalse(watcher.isAppInitStateOrForeground());
        watcher.unRegisterListener(listener);
        // After unregistering, this round trip is not heard. That leaves one foreground call, from
        // the first start, and one background call, from the last stop.
        watcher.onActivityStarted(null);
        watcher.onActivityStopped(null);
        assertEquals(1, calls[0]);
        assertEquals(1, calls[1]);
    }
}
