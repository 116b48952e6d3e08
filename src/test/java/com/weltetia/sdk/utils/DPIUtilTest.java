/*
 * Checks DPIUtil's dp and px conversions and its design-width scaling on a Robolectric display of
 * 400 by 800 dp at xhdpi, where the density is 2.
 */
package com.weltetia.sdk.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
public class DPIUtilTest {

    @Test
    public void convertsWithTheDisplayDensity() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(20, DPIUtil.dip2px(context, 10f));
        assertEquals(10, DPIUtil.px2dip(context, 20f));
        // 1.4 dp times 2 is 2.8 px and the expected value is 3, so the conversion rounds instead
        // of truncating.
        assertEquals(3, DPIUtil.dip2px(context, 1.4f));
    }

    @Test
    public void scalesDesignValuesToTheDisplayWidth() {
        Context context = RuntimeEnvironment.getApplication();
        int width = DPIUtil.getWidth(context);
        assertEquals(800, width);
        // 360 on a 720-wide design scales to 800 * 360 / 720 = 400 px.
        assertEquals(400, DPIUtil.getWidthByDesignValue720(context, 360));
    }
}
