package com.weltetia.app.mall;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltetia.app.mall.privacy.JDPrivacyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.startup.InitManager;

/** The Application's startup: named tasks are registered, then run by the main process's lifecycle after consent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class JDAppStartupTest {

    @Test
    public void withoutConsentTheNamedTasksWaitAndReInitRunsThemOnce() {
        JDPrivacyManager.privacyAgreed = false;
        JDApp app = (JDApp) RuntimeEnvironment.getApplication();
        assertTrue(app.getInitErrorMsg(), app.isSuccessInit());
        assertTrue(app.isLazyInit());
        assertFalse(app.initStatus());
        assertTrue(InitManager.initTasks.containsKey("FingerInit"));
        assertTrue(InitManager.initTasks.containsKey("DongdongInitTask"));

        app.reInit();

        assertTrue(app.getInitErrorMsg(), app.isSuccessInit());
        assertTrue(app.initStatus());
        // the main process lifecycle ran them by name; being not repeatable, they are consumed
        assertFalse(InitManager.initTasks.containsKey("FingerInit"));
        assertFalse(InitManager.initTasks.containsKey("DongdongInitTask"));
    }
}
