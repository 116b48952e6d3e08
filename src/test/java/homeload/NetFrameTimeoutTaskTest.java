/*
 * Checks that NetFrameTimeoutTask, run with the timeout flag set, marks the net frame as loaded,
 * clears the flag and notifies a registered listener, and that a second run notifies no one.
 */
package homeload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jd.jdlite.home.utils.HomeNetFrameUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class NetFrameTimeoutTaskTest {
    @Test
    public void theTimeoutCountsTheFrameAsComeAndTellsEachWaitingListenerOnce() {
        HomeNetFrameUtil.netFrameLoaded.set(false);
        // The flag is set so the first run acts. It ends up cleared, and the listener count stays
        // at one after the second run.
        HomeNetFrameUtil.timeoutFlag.set(true);
        AtomicInteger told = new AtomicInteger();
        HomeNetFrameUtil.listeners.add(told::incrementAndGet);

        new NetFrameTimeoutTask().run();
        new NetFrameTimeoutTask().run();

        assertTrue(HomeNetFrameUtil.netFrameLoaded.get());
        assertFalse(HomeNetFrameUtil.timeoutFlag.get());
        assertEquals(1, told.get());
    }
}
