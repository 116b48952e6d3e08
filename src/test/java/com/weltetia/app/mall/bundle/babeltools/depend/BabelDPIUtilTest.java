package com.weltetia.app.mall.bundle.babeltools.depend;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class BabelDPIUtilTest {

    private static Activity activityAt(String qualifiers) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Width classes break at 600dp and 840dp and give 2, 3 and 4 feed columns. */
    @Test
    public void feedColumnsFollowTheWindowWidthClass() {
        assertEquals(0, BabelDPIUtil.getWindowSizeByWidth(activityAt("w599dp")));
        Activity medium = activityAt("w600dp");
        assertEquals(1, BabelDPIUtil.getWindowSizeByWidth(medium));
        assertEquals(3, BabelDPIUtil.getFeedsColumn(medium));
        assertEquals(1, BabelDPIUtil.getWindowSizeByWidth(activityAt("w839dp")));
        Activity expanded = activityAt("w840dp");
        assertEquals(2, BabelDPIUtil.getWindowSizeByWidth(expanded));
        assertEquals(4, BabelDPIUtil.getFeedsColumn(expanded));
    }

    /** dp are rounded to the nearest pixel at the context's density; sizes fall back to the display until measured. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void sizesRoundAndFallBackToTheDisplay() throws Exception {
        // a page measured by an earlier test leaves its size in the process-wide fields
        for (String name : new String[] {"appWidth", "appHeight"}) {
            Field field = BabelDPIUtil.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setInt(null, 0);
        }
        assertEquals(3, BabelDPIUtil.dip2px(RuntimeEnvironment.getApplication(), 1.3f));
        assertEquals(Resources.getSystem().getDisplayMetrics().widthPixels, BabelDPIUtil.getAppWidth());
        assertEquals(Resources.getSystem().getDisplayMetrics().heightPixels, BabelDPIUtil.getAppHeight());
    }
}
