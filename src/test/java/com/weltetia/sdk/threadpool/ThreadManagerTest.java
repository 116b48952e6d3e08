/*
 * Exercises ThreadManager's two background executors: light() must run work off the calling thread
 * and honour a delay, and single() must run posted tasks one after another in submission order.
 * Each test waits on a latch with a five second timeout instead of sleeping, so it continues as
 * soon as the background work is done.
 */
package com.weltetia.sdk.threadpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ThreadManagerTest {

    @Test
    public void lightRunsTasksOffTheCallingThread() throws InterruptedException {
        Thread caller = Thread.currentThread();
        // Two counts, one from the immediate task and one from the delayed one, so await returns
        // only after both have run.
        CountDownLatch done = new CountDownLatch(2);
        List<Thread> ran = new CopyOnWriteArrayList<>();
        ThreadManager.light().post(() -> {
            ran.add(Thread.currentThread());
            done.countDown();
        });
        // Taken before the delayed post, so the time measured after the latch covers the whole 50
        // ms delay.
        long start = System.nanoTime();
        ThreadManager.light().postDelay(done::countDown, 50);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertNotSame(caller, ran.get(0));
        assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(50));
    }

    @Test
    public void singleRunsTasksInOrder() throws InterruptedException {
        List<Integer> order = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch(20);
        for (int i = 0; i < 20; i++) {
            // Copied to a final local because the lambda cannot capture the changing loop
            // variable.
            int n = i;
            ThreadManager.single().post(() -> {
                order.add(n);
                done.countDown();
            });
        }
        assertTrue(done.await(5, TimeUnit.SECONDS));
        for (int i = 0; i < 20; i++) {
            // Any reordering of the 20 tasks, or two of them running at once, would put a number
            // at the wrong index.
            assertEquals(Integer.valueOf(i), order.get(i));
        }
    }
}
