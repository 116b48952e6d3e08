/*
 * Checks that SafeModeStats.reportEvent, given a SafeModeManager.Cleanup wrapping a file, deletes
 * that file after the event is reported. The deletion may happen off the test thread, so the test
 * polls for it rather than checking once.
 */
package com.weltetia.app.mall.safemode;

import static org.junit.Assert.assertTrue;

import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SafeModeStatsTest {

    @Before
    public void setUp() {
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(RuntimeEnvironment.getApplication()).setPkgType(3).build());
    }

    /**
     * Polls up to 100 times with 50 ms sleeps, about 5 seconds in all, and returns whether the
     * file is gone. It returns at once if the file no longer exists.
     */
    private static boolean gone(File file) throws InterruptedException {
        for (int i = 0; i < 100 && file.exists(); i++) {
            Thread.sleep(50);
        }
        return !file.exists();
    }

    @Test
    public void reportedEventDeletesItsCleanupFile() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "safemode_pending.dat");
        assertTrue(file.createNewFile());
        SafeModeStats.reportEvent("safemodefile", "disk full", new SafeModeManager.Cleanup(file));
        assertTrue(gone(file));
    }
}
