/*
 * Starts JDMAWebActivity from an intent that names its class as a string and carries a page id and
 * an H5 url. It checks that the url reaches the added fragment's "url" argument, then clicks the
 * close image and expects the activity to finish.
 */
package com.weltetia.app.mall.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.weltetia.jdma.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The flow-map sheet as MtaPopUtil opens it: the page's H5 map in the sheet, closed by its close button. */
@RunWith(RobolectricTestRunner.class)
public class JDMAWebActivityTest {

    @Test
    public void flowMapSheetShowsItsH5PageAndCloses() {
        // The two extras are read by the activity: "jdma_page_id" names the page, and
        // "jdma_h5_url" is the address the sheet loads.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.weltetia.app.mall.open.JDMAWebActivity")
                .putExtra("jdma_page_id", "jdtrafficmap__home")
                .putExtra("jdma_h5_url", "https://flow.example/map.html");
        JDMAWebActivity activity = Robolectric.buildActivity(JDMAWebActivity.class, intent).setup().get();
        // Idling the main looper runs posted work, so the fragment transaction has been applied
        // before isAdded is checked.
        ShadowLooper.idleMainLooper();

        assertTrue(activity.commonFragment.isAdded());
        assertEquals("https://flow.example/map.html", activity.commonFragment.getArguments().getString("url"));
        activity.findViewById(R.id.floor_close_img).performClick();
        assertTrue(activity.isFinishing());
    }
}
