/*
 * Builds a TNContext from a pure container config with a template id. It then drives
 * TNTextViewManager through parseData, createViewInstance and updateProperties, in that order, on
 * JSON-encoded text data. One test checks the text shown when it is clipped to a gradient
 * background. The other checks that an auto-sized text takes the width given on its first size
 * update.
 */
package com.jd.silk.view.text;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import com.jd.silk.api.ITNPageContainer;
import com.jd.taronative.api.TNContainerConfig;
import com.jd.taronative.api.interfaces.templatefetcher.TNLoadInfo;
import com.jd.taronative.base.TNContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;

import textmodel.ActivityKeys;

@RunWith(RobolectricTestRunner.class)
public class TNTextViewManagerTest {

    /** A text clipped to a gradient background (bgClip 3) with no text color of its own is still shown. */
    @Test
    public void gradientClippedTextWithoutColorIsShown() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TNContainerConfig config = TNContainerConfig.Companion
                .createPureBuilder("cart", new WeakReference<Context>(activity))
                .loadInfo(TNLoadInfo.Companion.create().templateId("g@c@card@1.2"))
                .build();
        TNContext tnContext = TNContext.createTNContext(config, true, true, 7L, false, 0L,
                new WeakReference<ITNPageContainer>(null));
        TNTextViewManager manager = new TNTextViewManager();
        // The JSON has a style object under 1 and property pairs under 2. The pair holding "hello"
        // supplies the text asserted below.
        ActivityKeys data = manager.parseData(tnContext,
                new JSONObject("{\"1\":{\"34\":[\"toRight\"],\"71\":3},\"2\":[[4,\"hello\"]]}"));
        // The view is created from the parsed data and then updated with that same data object.
        TNTextView view = manager.createViewInstance(tnContext, data);

        manager.updateProperties(tnContext, view, data, true);

        assertEquals("hello", view.getText().toString());
    }

    /** An auto-sized text without a line height style is sized on its first layout. */
    @Test
    public void autoSizedTextWithoutLineHeightTakesItsFirstSize() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TNContainerConfig config = TNContainerConfig.Companion
                .createPureBuilder("cart", new WeakReference<Context>(activity))
                .loadInfo(TNLoadInfo.Companion.create().templateId("g@c@card@1.2"))
                .build();
        TNContext tnContext = TNContext.createTNContext(config, true, true, 7L, false, 0L,
                new WeakReference<ITNPageContainer>(null));
        TNTextViewManager manager = new TNTextViewManager();
        // Only property pairs are given and no style object, so no line-height style exists. The
        // second pair holds a boolean next to the text.
        ActivityKeys data = manager.parseData(tnContext, new JSONObject("{\"2\":[[4,\"hello\"],[34,true]]}"));
        TNTextView view = manager.createViewInstance(tnContext, data);
        manager.updateProperties(tnContext, view, data, true);

        // The first size update gives a 200 by 40 box at the origin. yogaWidth is expected to take
        // the 200 from it straight away.
        view.updateSize(0, 0, 200, 40, 0, 0, 0, 0);

        assertEquals(200, view.yogaWidth);
    }
}
