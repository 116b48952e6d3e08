/*
 * Checks that a view group still reports the colour given to setBackgroundColor after a
 * translucent background drawable has been laid over it.
 */
package com.jd.silk.view.viewgroup;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TNViewGroupTest {

    @Test
    public void colourUnderABackgroundImageIsReported() {
        TNViewGroup view = new TNViewGroup(RuntimeEnvironment.getApplication());
        view.setBackgroundColor(Color.RED);
        view.setTranslucentBackgroundDrawable(new ColorDrawable(Color.BLUE));
        // Red is expected, not the drawable's blue, so the reported colour is the one beneath the
        // drawable.
        assertEquals(Color.RED, view.getBackgroundColor());
    }
}
