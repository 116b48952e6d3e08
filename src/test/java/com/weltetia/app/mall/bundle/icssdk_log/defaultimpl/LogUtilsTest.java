/*
 * Checks that a debug line logged after init, with no log directory given, lands in a file in the
 * log folder under the app's cache path.
 */
package com.weltetia.app.mall.bundle.icssdk_log.defaultimpl;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LogUtilsTest {

    @Test
    public void aDebugLineGoesToTheCacheLogFileWhenNoDirIsGiven() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LogUtils.init(app, 2, true, "");
        LogUtils.d("order", "paid");
        // Reads the first file in the log folder under getNewCachePath; it must contain the
        // D/order tag written by d().
        File[] files = new File(LogUtils.getNewCachePath(app) + "log").listFiles();
        assertTrue(new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8).contains("D/order"));
    }
}
