/*
 * Checks TNEnvironmentImpl, built on the Robolectric application, against the platform's own
 * values. getScreenInfo returns density for "density", densityDpi for "dpi" and 0 for any other
 * key, and getSystemVersion returns Build.VERSION.RELEASE.
 */
package com.weltetia.app.mall.taronativeImpl;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.util.DisplayMetrics;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;

@RunWith(RobolectricTestRunner.class)
public class TNEnvironmentImplTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final TNEnvironmentImpl env = new TNEnvironmentImpl(app);
    /**
     * A reference holding no activity, so getScreenInfo has to answer from the application's
     * display metrics alone.
     */
    private final WeakReference<Activity> noActivity = new WeakReference<>(null);

    @Test
    public void screenInfoReadsTheDisplayMetricsByKey() {
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        assertEquals(metrics.density, env.getScreenInfo("density", noActivity), 0.0001);
        assertEquals(metrics.densityDpi, env.getScreenInfo("dpi", noActivity), 0.0001);
    }

    @Test
    public void unknownScreenInfoKeyIsZero() {
        assertEquals(0.0, env.getScreenInfo("fontScale", noActivity), 0.0);
    }

    @Test
    public void systemVersionIsTheReleaseName() {
        assertEquals(Build.VERSION.RELEASE, env.getSystemVersion());
    }
}
