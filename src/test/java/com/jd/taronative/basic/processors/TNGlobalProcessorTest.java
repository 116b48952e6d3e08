/*
 * Starts the app with consent, then checks that a number stored through TNGlobalProcessor under a
 * namespace and key is read back by getStorageByType.
 */
package com.jd.taronative.basic.processors;

import static org.junit.Assert.assertEquals;

import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.privacy.JDPrivacyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class TNGlobalProcessorTest {

    @Test
    public void aStoredNumberIsReadBackByType() {
        // The flag is reset directly so that setPrivacyAgreed(true) starts from not agreed, as in
        // the app's start-up with consent.
        JDPrivacyManager.privacyAgreed = false;
        JDApp app = (JDApp) RuntimeEnvironment.getApplication();
        JDPrivacyManager.setPrivacyAgreed(true);
        app.reInit();
        // Idling runs the start-up work that reInit posted to the main looper before storage is
        // used.
        ShadowLooper.idleMainLooper();

        TNGlobalProcessor processor = new TNGlobalProcessor();
        processor.setStorage("cart", "count", 5);
        // The stored 5 comes back, not the passed default 0.
        assertEquals(5, processor.getStorageByType("cart", "count", 0));
    }
}
