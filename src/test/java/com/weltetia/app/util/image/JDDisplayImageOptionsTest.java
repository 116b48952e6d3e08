/*
 * Unit-tests JDDisplayImageOptions under Robolectric. It checks the defaults createSimple produces
 * and that chained setters change the object they start from. It also checks that a later
 * placeholder setting replaces an earlier one, whether given as a resource id or a drawable.
 */
package com.weltetia.app.util.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;

import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.request.ImageRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JDDisplayImageOptionsTest {

    @Test
    public void defaultsAndChainedSettings() {
        JDDisplayImageOptions options = JDDisplayImageOptions.createSimple();
        assertTrue(options.isCacheInMemory());
        assertTrue(options.isCacheOnDisk());
        assertTrue(options.isUseDefaultPlaceholder());
        assertEquals(Priority.MEDIUM, options.getRequestPriority());
        assertEquals(ImageRequest.RequestLevel.FULL_FETCH, options.getImageRequestLevel());
        assertNull(options.getBitmapConfig());

        // setRequestPriority(null) is expected to keep MEDIUM rather than clear the priority, as
        // the check below shows.
        options.cacheInMemory(false).bitmapConfig(Bitmap.Config.RGB_565).setRequestPriority(null).useDefaultPlaceholder(false);
        assertFalse(options.isCacheInMemory());
        assertEquals(Bitmap.Config.RGB_565, options.getBitmapConfig());
        assertEquals(Priority.MEDIUM, options.getRequestPriority());
        assertFalse(options.isUseDefaultPlaceholder());
    }

    @Test
    public void laterPlaceholderReplacesEarlierOne() {
        ColorDrawable drawable = new ColorDrawable(0xff00ff00);
        // A resource id is set first and a drawable second; the drawable wins, and the getter
        // returns it even with a null argument.
        JDDisplayImageOptions options = new JDDisplayImageOptions().showImageForEmptyUri(android.R.drawable.ic_delete)
                .showImageForEmptyUri(drawable);
        assertSame(drawable, options.getImageForEmptyUri(null));
        // The reverse order: a drawable followed by resource id 0 leaves no fail image, so the
        // getter returns null.
        assertNull(new JDDisplayImageOptions().showImageOnFail(drawable).showImageOnFail(0).getImageOnFail(null));
    }
}
