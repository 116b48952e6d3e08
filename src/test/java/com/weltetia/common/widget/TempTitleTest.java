/*
 * Checks that the first two children of TempTitle deliver left and right clicks to the listener
 * and that the third child delivers neither.
 */
package com.weltetia.common.widget;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TempTitleTest {

    @Test
    public void theBackAndRightButtonsReachTheListener() {
        TempTitle title = new TempTitle(RuntimeEnvironment.getApplication());
        StringBuilder clicks = new StringBuilder();
        title.setOnTitleClickListener(new TempTitle.TitleClickListener() {
            @Override
            public void onLeftClicked() {
                clicks.append('L');
            }

            @Override
            public void onRightClicked() {
                clicks.append('R');
            }
        });
        // Clicks go by child index: 0 appends L, 1 appends R and 2 adds nothing, so the string
        // must be exactly LR.
        title.getChildAt(0).performClick();
        title.getChildAt(1).performClick();
        title.getChildAt(2).performClick();
        assertEquals("LR", clicks.toString());
    }
}
