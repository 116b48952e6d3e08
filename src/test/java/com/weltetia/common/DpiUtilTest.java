/*
 * Checks DpiUtil's dp and px conversions at xxhdpi, where the density is 3.
 */
package com.weltetia.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class DpiUtilTest {

    @Test
    public void convertsByDensityRounded() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(3f, DpiUtil.getDensity(context), 0f);
        assertEquals(30, DpiUtil.dip2px(context, 10));
        // 1.5 dp times 3 is 4.5 px, expected as 5, so halves round up.
        assertEquals(5, DpiUtil.dip2px(context, 1.5f));
        assertEquals(10, DpiUtil.px2dip(context, 30));
        // 2 px over 3 is about 0.67 dp, expected as 1, so the result is rounded, not truncated.
        assertEquals(1, DpiUtil.px2dip(context, 2));
    }
}
