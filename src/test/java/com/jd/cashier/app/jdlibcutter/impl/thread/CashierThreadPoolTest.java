/*
 * Checks that CashierThreadPool runs a pushed job on a thread other than the main one. It also
 * checks that a delayed job waits until the main looper's clock has moved on by its delay.
 */
package com.jd.cashier.app.jdlibcutter.impl.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class CashierThreadPoolTest {

    @Test
    public void jobsRunOffTheMainThreadAndDelayedJobsWaitForTheirTime() throws Exception {
        CashierThreadPool pool = new CashierThreadPool();
        AtomicReference<Thread> ranOn = new AtomicReference<>();
        CountDownLatch now = new CountDownLatch(1);
        pool.pushJob(() -> {
            ranOn.set(Thread.currentThread());
            now.countDown();
        });
        // Waits up to 5 s; a false result means the job never ran.
        assertTrue(now.await(5, TimeUnit.SECONDS));
        assertNotSame(Looper.getMainLooper().getThread(), ranOn.get());

        CountDownLatch later = new CountDownLatch(1);
        pool.pushDelayJob(later::countDown, 100L);
        assertEquals(1, later.getCount());
        // Moves the main looper's clock on by the 100 ms delay. The job may then run on another
        // thread, so the latch is awaited again.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(later.await(5, TimeUnit.SECONDS));
    }
}
