/*
 * Follows the launch timer singleton through one start: a main frame onCreate span, the home cache
 * and data callbacks, and launch end. The test expects home appear time to be fixed by the first
 * data callback and launch duration to be -1 until the first end and unchanged by any later end,
 * even after onLaunchLoss.
 */
package com.weltetia.app.mall.home.launchtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LTManagerTest {

    @Test
    public void launchEndsOnceAndHomeTimeIsTheFirst() throws Exception {
        LTManager manager = LTManager.getInstance();
        assertEquals(-1, manager.getLaunchDuration());
        manager.onTimeStart("mainFrameActivity", "onCreate");
        manager.onTimeEnd("mainFrameActivity", "onCreate");

        manager.onSetCacheDataEnd();
        long home = manager.getHomeAppearTime();
        assertTrue(home > 0);
        // The 5 ms pause makes a later timestamp differ, so the equality below fails if
        // onSetDataEnd overwrote the home time.
        Thread.sleep(5);
        manager.onSetDataEnd();
        assertEquals(home, manager.getHomeAppearTime());

        manager.onLaunchEnd();
        long duration = manager.getLaunchDuration();
        assertTrue(duration >= 0);
        manager.onLaunchLoss();
        manager.onLaunchEnd();
        assertEquals(duration, manager.getLaunchDuration());
    }
}
