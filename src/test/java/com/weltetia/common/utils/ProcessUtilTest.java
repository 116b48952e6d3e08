/*
 * Checks that ProcessUtil sorts the process into a role by the suffix after the package name and
 * colon. Because the name is cached in a private static field, runAs sets the shadow process name
 * and clears that field so the next call reads the new name. The after-hook restores the plain
 * package name for later tests.
 */
package com.weltetia.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ProcessUtilTest {

    /** The process name is read once per process; each case here stands for another process. */
    private static void runAs(String processName) throws Exception {
        ShadowApplication.setProcessName(processName);
        Field cached = ProcessUtil.class.getDeclaredField("processName");
        cached.setAccessible(true);
        // The field is static, so the target passed to set is null, and the value null forces a
        // fresh read.
        cached.set(null, null);
    }

    @After
    public void forget() throws Exception {
        runAs(RuntimeEnvironment.getApplication().getPackageName());
    }

    @Test
    public void theSuffixAfterTheColonNamesTheProcessRole() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        String pkg = app.getPackageName();

        runAs(pkg);
        // The bare package name is the main process and not push.
        assertEquals(pkg, ProcessUtil.getProcessName(app));
        assertTrue(ProcessUtil.isMainProcess());
        assertFalse(ProcessUtil.isPushProcess());

        // The ":jdpush" suffix makes it push and no longer main.
        runAs(pkg + ":jdpush");
        assertFalse(ProcessUtil.isMainProcess());
        assertTrue(ProcessUtil.isPushProcess());

        // ":manto2" still counts as manto with the trailing digit, and it is not patch.
        runAs(pkg + ":manto2");
        assertTrue(ProcessUtil.isMantoProcess());
        assertFalse(ProcessUtil.isPatchProcess());

        runAs(pkg + ":heap_analysis");
        assertTrue(ProcessUtil.isHeapAnalysisProcess());
        assertFalse(ProcessUtil.isSafeModeProcess());

        // This read caches ":jdpush". Changing the shadow name afterwards, without clearing the
        // field, leaves that cached value in use.
        runAs(pkg + ":jdpush");
        ProcessUtil.getProcessName(app);
        ShadowApplication.setProcessName(pkg + ":patch");
        assertTrue("the name is kept once read", ProcessUtil.isPushProcess());
    }
}
