/*
 * Creates a style-6 check dialog with an empty left text and "OK" on the right, and checks which
 * buttons are shown and where a click goes.
 */
package com.weltetia.common.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JDDialogFactoryTest {

    @Test
    public void confirmDialogHidesButtonsWithoutTextAndRoutesClicks() {
        JDCheckDialog dialog = JDDialogFactory.getInstance()
                .createJdDialogWithStyle6(RuntimeEnvironment.getApplication(), "title", "message", "", "OK");
        // An empty button text hides posButton, while negButton carries the "OK" text.
        assertEquals(View.GONE, dialog.posButton.getVisibility());
        assertEquals(View.VISIBLE, dialog.negButton.getVisibility());
        assertEquals("OK", dialog.negButton.getText().toString());
        // A one-element array is used as a counter the anonymous listener can change.
        final int[] clicks = {0};
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks[0]++;
            }
        });
        // The right-button listener fires on a negButton click, so negButton is the right-hand
        // button in this style.
        dialog.negButton.performClick();
        assertEquals(1, clicks[0]);
    }
}
