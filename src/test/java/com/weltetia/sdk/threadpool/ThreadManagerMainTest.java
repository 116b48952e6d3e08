/*
 * Checks that ThreadManager's main handler is one shared instance bound to the main looper, and
 * that work posted to it runs only when that looper is drained. Robolectric keeps the main looper
 * paused, so the posted task stays queued until ShadowLooper.idleMainLooper runs it, and the test
 * can look before and after.
 */
package com.weltetia.sdk.threadpool;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ThreadManagerMainTest {

    @Test
    public void mainHandlerRunsPostedTasksOnTheMainLooper() {
        assertSame(Looper.getMainLooper(), ThreadManager.getMainHandler().getLooper());
        assertSame(ThreadManager.getMainHandler(), ThreadManager.getMainHandler());
        AtomicBoolean onMain = new AtomicBoolean();
        AtomicBoolean ran = new AtomicBoolean();
        ThreadManager.getMainHandler().post(() -> {
            ran.set(true);
            // Recorded inside the task because only there does Looper.myLooper report the thread
            // the task actually runs on.
            onMain.set(Looper.myLooper() == Looper.getMainLooper());
        });
        assertFalse(ran.get());
        ShadowLooper.idleMainLooper();
        assertTrue(ran.get());
        assertTrue(onMain.get());
    }
}
