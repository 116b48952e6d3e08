/*
 * Starts a MemoryMonitor, waits up to five seconds for the listener's first sample and checks its
 * units and bounds, then checks that a monitor created without a context delivers no samples at
 * all.
 */
package com.weltetia.wireless.jdsdk.perfmonitor.sampler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MemoryMonitorTest {

    @Test
    public void startedMonitorReportsMemoryInBytes() throws Exception {
        CountDownLatch sampled = new CountDownLatch(1);
        List<long[]> samples = new ArrayList<>();
        MemoryMonitor monitor = new MemoryMonitor(RuntimeEnvironment.getApplication(), 10L, 0L);
        // Keeps pss, mem and max from each sample; the list is locked because the listener may run
        // on another thread than the test.
        monitor.listener = (pss, avail, total, dalvik, nativePss, mem, max) -> {
            synchronized (samples) {
                samples.add(new long[]{pss, mem, max});
            }
            sampled.countDown();
        };
        monitor.start();
        assertTrue(sampled.await(5, TimeUnit.SECONDS));
        monitor.stop();
        long[] first = samples.get(0);
        // A PSS value that is a whole multiple of 1024 shows that a kilobyte reading was converted
        // to bytes.
        assertEquals(0L, first[0] % 1024);
        // The used memory must be above zero and no larger than the maximum.
        assertTrue(first[1] > 0 && first[1] <= first[2]);
    }

    @Test
    public void withoutAContextNothingIsSampled() {
        List<Long> seen = new ArrayList<>();
        MemoryMonitor monitor = new MemoryMonitor(null, 10L, 0L);
        monitor.listener = (pss, avail, total, dalvik, nativePss, mem, max) -> seen.add(pss);
        // sample is called directly, without start, and with a null context it must return without
        // calling the listener.
        monitor.sample();
        assertTrue(seen.isEmpty());
    }
}
