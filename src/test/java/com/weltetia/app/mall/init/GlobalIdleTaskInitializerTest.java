/*
 * Starts the application under Robolectric, confirms that four idle tasks are registered by name,
 * runs the idle runnable, then waits until one of them has left the registry. It then expects the
 * pending flag to be cleared and all four tasks to be gone from InitManager.initTasks.
 */
package com.weltetia.app.mall.init;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.privacy.JDPrivacyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.startup.InitManager;

/** The main frame's first idle runs the idle start tasks by name on the idle init thread, each once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class GlobalIdleTaskInitializerTest {

    @Test
    public void firstIdleRunsTheIdleStartTasks() throws Exception {
        // The consent flag is static and other tests set it true, so it is reset before the
        // application is obtained.
        JDPrivacyManager.privacyAgreed = false;
        JDApp app = (JDApp) RuntimeEnvironment.getApplication();
        // On a failed start the assertion message carries the application's init error.
        assertTrue(app.getInitErrorMsg(), app.isSuccessInit());
        String[] idleTasks = {"DeeplinkPreParse", "BaseInfoIdleTask", "SelvaNexIdleTask", "initdongworker"};
        for (String task : idleTasks) {
            assertTrue(task, InitManager.initTasks.containsKey(task));
        }

        GlobalIdleTaskInitializer.runIdleTask(new GlobalIdleTaskInitializer.IdleInitRunnable());
        // The tasks run off the test thread, so the test polls for up to 250 × 20 ms = 5 s,
        // stopping as soon as "initdongworker" is gone.
        for (int i = 0; i < 250 && InitManager.initTasks.containsKey("initdongworker"); i++) {
            Thread.sleep(20);
        }

        assertFalse(GlobalIdleTaskInitializer.startupPending.get());
        for (String task : idleTasks) {
            assertFalse(task, InitManager.initTasks.containsKey(task));
        }
    }
}
