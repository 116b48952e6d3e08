/*
 * Checks that PackageInfoUtil reads the version code and name from the app's installed package
 * info, and that a missing name comes back as an empty string.
 */
package com.weltetia.jdsdk.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackageInfoUtilTest {

    @Test
    public void versionsComeFromTheInstalledPackageAndAreNeverNull() {
        Application app = RuntimeEnvironment.getApplication();
        // PackageInfoUtil's getters take no context, so the SDK is given the application before
        // they run.
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        // The shadow's package info is edited in place, and later reads by the utility see the new
        // values without any reinstall.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionCode = 1207;
        info.versionName = "12.0.7";
        assertEquals(1207, PackageInfoUtil.getVersionCode());
        assertEquals("12.0.7", PackageInfoUtil.getVersionName());

        // A null versionName must map to "", so callers never get null.
        info.versionName = null;
        assertEquals("", PackageInfoUtil.getVersionName());
    }

    @Test
    public void theHarmonyVersionIsEmptyOnOtherSystems() {
        // On other systems the test expects an empty string, not null.
        assertEquals("", PackageInfoUtil.getHarmonyVersionName());
    }
}
