/*
 * Checks how SystemFileChooser turns an activity result into picked file URIs. Every ClipData item
 * comes back in order when the request code is its own and the result is OK; otherwise the answer
 * is null.
 */
package com.jd.libs.xwin.interfaces.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.jd.libs.xwin.interfaces.WebFileChooser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemFileChooserTest {

    @Test
    public void theSystemChooserReadsEveryPickedFileOfItsOwnResult() {
        Uri first = Uri.parse("content://media/1");
        Uri second = Uri.parse("content://media/2");
        Intent data = new Intent();
        // newRawUri makes the first item and addItem appends the second, so the expected array
        // keeps that order.
        ClipData clip = ClipData.newRawUri("files", first);
        clip.addItem(new ClipData.Item(second));
        data.setClipData(clip);
        int code = SystemFileChooser.REQUEST_CODE;

        // The static check on WebFileChooser must accept this chooser's own request code as well.
        assertTrue(WebFileChooser.isSystemFileChooserRequestCode(code));
        assertArrayEquals(new Uri[]{first, second},
                new SystemFileChooser().getFileFromIntent(data, code, Activity.RESULT_OK));
    }

    @Test
    public void aCancelledOrForeignResultGivesNoFiles() {
        // The intent carries one URI through setData, so each null answer below comes from the
        // result code or the request code, not from an empty intent.
        Intent data = new Intent().setData(Uri.parse("content://media/1"));
        SystemFileChooser chooser = new SystemFileChooser();
        assertNull(chooser.getFileFromIntent(data, SystemFileChooser.REQUEST_CODE, Activity.RESULT_CANCELED));
        assertNull(chooser.getFileFromIntent(data, SystemFileChooser.REQUEST_CODE + 1, Activity.RESULT_OK));
    }
}
