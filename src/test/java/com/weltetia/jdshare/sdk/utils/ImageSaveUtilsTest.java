/*
 * Calls ImageSaveUtils.INSTANCE.saveImageToLocal with a base64 data URL and with empty data, and
 * checks the result code and path passed to the callback. A successful save reports type 0 with
 * the written file's path, and the test waits for it. Empty input reports type 1 with a null path
 * before the call returns.
 */
package com.weltetia.jdshare.sdk.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ImageSaveUtilsTest {

    @Test
    public void aDataUrlIsSavedAsAPictureFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Seven bytes are enough, because the saved file is compared byte for byte; they need not
        // form a whole image.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // NO_WRAP keeps the base64 on one line, so the data URL holds no line breaks.
        String dataUrl = "data:image/png;base64," + Base64.encodeToString(png, Base64.NO_WRAP);
        // The callback may arrive on another thread, so the test waits on a latch and gets the
        // results back through atomics.
        CountDownLatch done = new CountDownLatch(1);
        AtomicInteger type = new AtomicInteger(-1);
        AtomicReference<String> path = new AtomicReference<>();

        ImageSaveUtils.INSTANCE.saveImageToLocal(context, dataUrl, "poster.png", (t, p) -> {
            type.set(t);
            path.set(p);
            done.countDown();
        });

        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(0, type.get());
        File file = new File(path.get());
        // The file takes the given file name, and its bytes equal the decoded payload, which shows
        // the data URL prefix was removed before decoding.
        assertEquals("poster.png", file.getName());
        assertArrayEquals(png, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void emptyDataIsReportedAtOnce() {
        AtomicInteger type = new AtomicInteger(-1);
        // The path starts as a non-null value, so the null check proves the callback really ran
        // and passed null.
        AtomicReference<String> path = new AtomicReference<>("unset");
        // There is no latch here: the assertions follow the call at once, so the empty-data result
        // must arrive on the calling thread before saveImageToLocal returns.
        ImageSaveUtils.INSTANCE.saveImageToLocal(RuntimeEnvironment.getApplication(), "", "x.png", (t, p) -> {
            type.set(t);
            path.set(p);
        });
        assertEquals(1, type.get());
        assertNull(path.get());
    }
}
