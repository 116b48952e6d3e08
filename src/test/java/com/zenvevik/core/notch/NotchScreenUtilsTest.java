/*
 * Checks NotchScreenUtils under Robolectric. In portrait, a requested notch of a given size is
 * placed centred on the top edge. A default emulated screen reports no cutout rectangles and no
 * waterfall.
 */
package com.zenvevik.core.notch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class NotchScreenUtilsTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    public void aPortraitNotchIsCentredOnTheTopEdge() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        Rect notch = NotchScreenUtils.getNotchRect(activity, 200, 80);
        // Example: 360dp at xxhdpi (3x) is 1080 px wide, so a 200 px notch spans x 440 to 640 and
        // y 0 to 80.
        assertEquals(new Rect((width - 200) / 2, 0, (width - 200) / 2 + 200, 80), notch);
    }

    @Test
    public void aScreenWithoutCutoutHasNoNotchAndNoWaterfall() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(NotchScreenUtils.getNotchRects(activity).isEmpty());
        assertTrue(NotchScreenUtils.getWaterfallRect(activity).isEmpty());
    }
}
