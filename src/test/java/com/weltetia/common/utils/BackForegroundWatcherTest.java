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
        for (String name : new String[] {"startedCount", "initState"}) {
            java.lang.reflect.Field field = BackForegroundWatcher.class.getDeclaredField(name);
            field.setAccessible(true);
            if (name.equals("startedCount")) {
                field.setInt(BackForegroundWatcher.getInstance(), 0);
            } else {
                field.setBoolean(BackForegroundWatcher.getInstance(), true);
            }
        }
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
        assertTrue(watcher.isAppInitStateOrForeground());
        watcher.registerListener(listener);
        watcher.onActivityStarted(null);
        watcher.onActivityStarted(null);
        watcher.onActivityStopped(null);
        assertTrue(watcher.isAppForeground());
        watcher.onActivityStopped(null);
        assertFalse(watcher.isAppForeground());
        assertFalse(watcher.isAppInitStateOrForeground());
        watcher.unRegisterListener(listener);
        watcher.onActivityStarted(null);
        watcher.onActivityStopped(null);
        assertEquals(1, calls[0]);
        assertEquals(1, calls[1]);
    }
}
