/*
 * Checks that removeCallbacks cancels runnables posted through BabelUIThreadUtil, both the
 * immediate kind and the delayed kind.
 */
package com.weltetia.app.mall.bundle.babeltools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class BabelUIThreadUtilTest {

    @Test
    public void removeCallbacksCancelsAPostedRunnable() {
        AtomicInteger runs = new AtomicInteger();
        // Two distinct runnable objects, so each removeCallbacks call targets exactly one posting.
        Runnable now = runs::incrementAndGet;
        Runnable later = runs::incrementAndGet;
        BabelUIThreadUtil.INSTANCE.postOnUiThread(now);
        BabelUIThreadUtil.INSTANCE.postOnUiThreadDelay(later, 5000);

        BabelUIThreadUtil.INSTANCE.removeCallbacks(now);
        BabelUIThreadUtil.INSTANCE.removeCallbacks(later);
        // Ten simulated seconds cover the 5000 ms delay, so any runnable that had not been removed
        // would have run and raised the count.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);

        assertEquals(0, runs.get());
    }
}
