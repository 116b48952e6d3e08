/*
 * Checks that a content image picked in the media chooser reaches the page's file-input callback.
 * A list stands in for that callback and records every array it receives, so the test sees both
 * how many answers arrived and what each one held.
 */
package com.weltetia.hybrid.plugins;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A web page's file input answered from a media select result. */
@RunWith(RobolectricTestRunner.class)
public class MediaFileChooserTest {

    @Test
    public void aPickedContentPhotoReachesThePage() {
        MediaFileChooser chooser = new MediaFileChooser();
        List<Uri[]> answers = new ArrayList<>();
        // Each answer is added to the list, so a count of one shows the page was answered exactly
        // once.
        chooser.uploadCallback = answers::add;
        Uri picked = Uri.parse("content://media/external/images/media/7");

        chooser.handleSelectMediaResult(new Intent().setData(picked), true, Activity.RESULT_OK);

        assertEquals(1, answers.size());
        // The answer is an array holding only the picked URI, taken from the result intent's data.
        assertArrayEquals(new Uri[]{picked}, answers.get(0));
    }
}
