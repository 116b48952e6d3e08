/*
 * Checks the two kinds of job that DispatchRunnable runs. Type 2 with a context preloads
 * preference files into StartupHelper's cache, but only when the config's preloadDefaultSp is set.
 * A Runnable with another type is simply run.
 */
package com.weltetia.common.openlinktime;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.startup.StartupHelper;

@RunWith(RobolectricTestRunner.class)
public class DispatchRunnableTest {

    @Test
    public void preloadJobLoadsTheDefaultPreferencesOnlyWhenTheConfigAsks() {
        Application app = RuntimeEnvironment.getApplication();
        // The cache and config are static, so both are reset before the checks.
        StartupHelper.spCache.clear();
        StartupHelper.config = new StartupHelper.StartupConfig();

        // A fresh StartupConfig leaves preloadDefaultSp unset, so nothing is preloaded.
        new DispatchRunnable(app, 2).run();
        assertFalse(StartupHelper.spCache.containsKey("JDHomeSp"));

        StartupHelper.config.preloadDefaultSp = true;
        new DispatchRunnable(app, 2).run();
        assertTrue(StartupHelper.spCache.containsKey("JDHomeSp"));
        // With the flag set, at least these two named files are in the cache.
        assertTrue(StartupHelper.spCache.containsKey("jd_global_sp"));
    }

    @Test
    public void anyOtherTypeRunsThePayloadAsAPostedTask() {
        boolean[] ran = new boolean[1];
        // Type 7 is not a preload job, so the Runnable itself runs, synchronously within run.
        new DispatchRunnable((Runnable) () -> ran[0] = true, 7).run();
        assertTrue(ran[0]);
    }
}
