/*
 * Checks clipboard command detection on resume. Clipboard text equal to the saved share text gives
 * null. Any other text is returned in the result's text field.
 */
package com.weltetia.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JDSharedCommandUtilsTest {

    @Test
    public void ownShareTextIsNotACommandButOtherTextIs() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        JDSharedCommandUtils utils = JDSharedCommandUtils.getInstance();

        // The saved share text and the clip are the same string, so it is treated as the app's own
        // text.
        utils.saveShareText("my share words");
        cm.setPrimaryClip(ClipData.newPlainText("share", "my share words"));
        assertNull(utils.resumeForJDCommand(activity));

        // Replacing the clip with different text gives a result carrying that text.
        cm.setPrimaryClip(ClipData.newPlainText("share", "a friend's share words"));
        assertEquals("a friend's share words", utils.resumeForJDCommand(activity).text);
    }
}
