/*
 * Builds a TNImage with a TNContext from a pure container config, its events and a view-id tag,
 * then runs BitmapLoadCallback.onComplete. It reads the bridge's posted events to check that the
 * last one carries the image's thirdEventId.
 */
package com.jd.silk.view.image;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import com.jd.silk.api.ITNPageContainer;
import com.jd.taronative.R;
import com.jd.taronative.api.TNContainerConfig;
import com.jd.taronative.base.TNContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.util.List;

import app.image2.ImageEvents;

@RunWith(RobolectricTestRunner.class)
public class BitmapLoadCallbackTest {

    /** A nine-patch image whose loader has finished posts the template's load-complete event. */
    @Test
    public void completionPostsTheCompleteEvent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TNContainerConfig config = TNContainerConfig.Companion.createPureBuilder("cart", new WeakReference<Context>(activity)).build();
        TNImage image = new TNImage(activity);
        // The page container reference is empty. The context still provides the bridge whose
        // posted events are read below.
        image.context = TNContext.createTNContext(config, true, true, 0L, false, 0L, new WeakReference<ITNPageContainer>(null));
        image.events = new ImageEvents();
        // 9 is the value the assertion looks for in the last posted event.
        image.events.thirdEventId = 9;
        // The tag holds the view id as a Long and is set before onComplete runs.
        image.setTag(R.id.tn_view_id, 3L);

        new BitmapLoadCallback(image, "https://img.example/a.png", activity).onComplete();

        List<Object[]> posted = image.context.getTNBridge().getPostedEvents();
        // Index 2 of the most recent event must equal 9L, a Long, so an Integer 9 would fail
        // assertEquals.
        assertEquals(9L, posted.get(posted.size() - 1)[2]);
    }
}
