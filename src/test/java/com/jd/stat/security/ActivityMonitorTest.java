package com.jd.stat.security;

import static org.junit.Assert.assertTrue;

import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.privacy.JDPrivacyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** After consent the "JMAMainProcess" task's SecurityInit.init registers the risk SDK's page monitor with the app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class ActivityMonitorTest {

    @Test
    public void afterStartThePageMonitorFollowsTheAppsActivities() {
        // The monitor is process-wide: an earlier test's app may have taken its registration.
        ReflectionHelpers.setField(ActivityMonitor.getInstance(), "registered", false);
        JDPrivacyManager.privacyAgreed = false;
        JDApp app = (JDApp) RuntimeEnvironment.getApplication();
        JDPrivacyManager.setPrivacyAgreed(true);
        app.reInit();
        ShadowLooper.idleMainLooper();

        List<?> callbacks = ReflectionHelpers.getField(app, "mActivityLifecycleCallbacks");
        assertTrue(callbacks.contains(ActivityMonitor.getInstance()));
    }
}
