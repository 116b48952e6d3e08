/*
 * Checks UnAndroidUtils' device and window classification under Robolectric screen qualifiers.
 * Each test sets the smallest screen width through @Config, starts JdSdk, and compares
 * isTabletDevice and getDeviceType with the DEVICE_ constants. The second test reads
 * getWindowLocSate for an activity before and after multi-window mode is turned on.
 */
package com.jd.lib.un.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class UnAndroidUtilsTest {

    /** 600dp smallest width makes a tablet, unless the device has a hinge: then it is a foldable. */
    @Test
    @Config(qualifiers = "sw600dp")
    public void deviceTypeFromSmallestWidthAndHinge() {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        assertTrue(UnAndroidUtils.isTabletDevice(app));
        assertEquals(UnAndroidUtils.DEVICE_TABLET, UnAndroidUtils.getDeviceType());

        // The hinge feature is switched on in the middle of the test, and the asserts that follow
        // show that both methods read it on each call rather than keeping an earlier answer.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE, true);
        assertFalse(UnAndroidUtils.isTabletDevice(app));
        assertEquals(UnAndroidUtils.DEVICE_FOLD, UnAndroidUtils.getDeviceType());
    }

    /** A phone-width screen is a phone; a window outside multi-window mode is full, one at the top edge is the first. */
    @Test
    @Config(qualifiers = "sw360dp")
    public void phoneAndWindowLocation() {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        // sw360dp is below the 600dp tablet width, so the device is classed as a phone.
        assertEquals(UnAndroidUtils.DEVICE_PHONE, UnAndroidUtils.getDeviceType());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(UnAndroidUtils.WINDOW_FULL, UnAndroidUtils.getWindowLocSate(activity));
        shadowOf(activity).setInMultiWindowMode(true);
        assertEquals(UnAndroidUtils.WINDOW_FIRST, UnAndroidUtils.getWindowLocSate(activity));
    }
}
