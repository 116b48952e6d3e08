/*
 * Starts the app under Robolectric with consent first withheld and then given, and checks what the
 * risk SDK's global context holds afterwards.
 */
package com.jd.stat.security;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.privacy.JDPrivacyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.bridge.CashierReporter;

/** After consent the main process's "JMAMainProcess" task starts the risk SDK with the app's context and hooks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class SecurityInitTest {

    @Test
    public void afterStartTheRiskSdkHoldsTheAppAndItsHooks() {
        // The flag is reset directly, so the later setPrivacyAgreed(true) always starts from not
        // agreed, whatever an earlier test left in this static state.
        JDPrivacyManager.privacyAgreed = false;
        JDApp app = (JDApp) RuntimeEnvironment.getApplication();
        JDPrivacyManager.setPrivacyAgreed(true);
        // reInit runs start-up again with consent given. Idling the main looper then runs the work
        // posted there before SdkGlobalContext is read.
        app.reInit();
        ShadowLooper.idleMainLooper();

        assertSame(app, SdkGlobalContext.application);
        // The hook must be the app's CashierReporter, not just any manager.
        assertTrue(SdkGlobalContext.getCcManager() instanceof CashierReporter);
        assertTrue(SdkGlobalContext.hasMobileConfig());
    }
}
