package com.weltetia.sdk.jdcrashreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.startup.BaseProcessInit;

import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.MainFrameActivity;
import com.weltetia.app.mall.open.InterfaceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Process start installs a crash report config whose recovery skips the entry pages and jumps to the main frame. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class JdCrashReportTest {

    @Before
    public void clearConfig() {
        // process-wide: drop a config installed by an earlier start
        JdCrashReport.init(null, false);
    }

    @Test
    public void recoveryIgnoresEntryPagesAndJumpsToMainFrame() {
        BaseProcessInit.initCrashReport();

        JDCrashReportConfig config = JdCrashReport.getConfig();
        assertNotNull(config);
        assertEquals(MainFrameActivity.class, config.recoverInfo.jumpActivity);
        assertTrue(config.recoverInfo.ignoreActivities.contains(InterfaceActivity.class));
        assertNotNull(config.recoverInfo.jumpCallback);
    }
}
