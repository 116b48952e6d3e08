/*
 * Checks the two task queues. TNConcurrentTaskQueueImpl runs posted tasks on a thread named by its
 * constructor. Both it and TNMainThreadQueueImpl accept tasks until quitSynchronous is called,
 * after which postTask returns false.
 */
package com.jd.silk.base.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class TNConcurrentTaskQueueImplTest {

    @Test
    public void runsTasksOnItsOwnThreadUntilItQuits() throws Exception {
        TNConcurrentTaskQueueImpl queue = new TNConcurrentTaskQueueImpl("TNElementThread-Test");
        CountDownLatch ran = new CountDownLatch(1);
        AtomicReference<String> thread = new AtomicReference<>();
        // The task records its thread name and counts down the latch, which the test waits on for
        // up to five seconds.
        assertTrue(queue.postTask(() -> {
            thread.set(Thread.currentThread().getName());
            ran.countDown();
        }));
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertEquals("TNElementThread-Test", thread.get());

        // Once quitSynchronous has returned, postTask returns false straight away, with no wait in
        // between.
        queue.quitSynchronous();
        assertFalse(queue.postTask(() -> { }));
    }

    @Test
    public void mainQueueRefusesTasksAfterQuit() {
        TNMainThreadQueueImpl queue = new TNMainThreadQueueImpl();
        assertTrue(queue.postTask(() -> { }));
        queue.quitSynchronous();
        assertFalse(queue.postTask(() -> { }));
    }
}
