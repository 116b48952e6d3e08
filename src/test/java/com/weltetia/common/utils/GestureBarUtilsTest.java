/*
 * Checks that gesture navigation is read from the secure "navigation_mode" setting, which is on at
 * value 2, and that the navigation switch and full-screen gesture flags read false with no setup.
 */
package com.weltetia.common.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GestureBarUtilsTest {
    @Test
    public void gestureNavigationFollowsTheSystemSettingAndSwitchesDefaultOff() {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        // With no "navigation_mode" value stored, gesture navigation reads as off.
        assertFalse(GestureBarUtils.isGestureNavigationEnabled(app));
        Settings.Secure.putInt(app.getContentResolver(), "navigation_mode", 2);
        assertTrue(GestureBarUtils.isGestureNavigationEnabled(app));
        // These two are false in a fresh environment without any setting written.
        assertFalse(GestureBarUtils.isNavigationSwitchOpen());
        assertFalse(GestureBarUtils.isFullScreenGestureOn());
    }
}
