/*
 * On a phone-sized Robolectric device, the island sizes are the dimens in dp converted to pixels
 * with no pad scaling, and getPadRate returns its input unchanged.
 */
package com.weltetia.common.unification.navigationbar.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NavigationUtilsTest {
    private Context context;

    /**
     * Each test runs after the SDK is initialised with the application.
     */
    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(RuntimeEnvironment.getApplication()).build());
    }

    @Test
    public void phoneIslandSizesComeFromTheDimensUnscaled() {
        float density = context.getResources().getDisplayMetrics().density;
        assertFalse(NavigationUtils.isPadMode());
        // Math.round of dp times density; for example, at density 1.5, 34 dp gives 51 pixels and
        // 42 dp gives 63.
        assertEquals(Math.round(34 * density), NavigationUtils.getIslandSizeWithSku(context));
        assertEquals(Math.round(42 * density), NavigationUtils.getIslandSizeWithoutContent(context));
        // Outside pad mode the rate leaves 100 as 100.
        assertEquals(100, NavigationUtils.getPadRate(100));
    }
}
