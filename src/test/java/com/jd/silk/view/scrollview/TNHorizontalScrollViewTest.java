/*
 * Checks that TNHorizontalScrollView restores its starting overscroll mode when the bounces
 * property goes from false to true. A TNContext is built from a pure container config with a
 * template id. props builds a ScrollViewProperty from JSON that carries the bounces flag.
 */
package com.jd.silk.view.scrollview;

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

import scrollview.ScrollViewProperty;

@RunWith(RobolectricTestRunner.class)
public class TNHorizontalScrollViewTest {

    /** Turning bounces back on after it was off gives the view its overscroll again. */
    @Test
    public void bouncesOnAgainRestoresOverScroll() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TNContainerConfig config = TNContainerConfig.Companion
                .createPureBuilder("cart", new WeakReference<Context>(activity))
                .loadInfo(TNLoadInfo.Companion.create().templateId("g@c@card@1.2"))
                .build();
        TNContext tnContext = TNContext.createTNContext(config, true, true, 7L, false, 0L,
                new WeakReference<ITNPageContainer>(null));
        TNHorizontalScrollView view = new TNHorizontalScrollView(tnContext);
        // Records the mode the view starts with, so the final check compares against it rather
        // than a fixed constant.
        int initial = view.getOverScrollMode();

        // The first update turns bounces off, with the last argument true; the second turns it on,
        // with false. Only the end state is asserted.
        view.updateScrollViewProperties(tnContext, props(false), true);
        view.updateScrollViewProperties(tnContext, props(true), false);

        assertEquals(initial, view.getOverScrollMode());
    }

    private static ScrollViewProperty props(boolean bounces) throws Exception {
        // String concatenation writes the boolean as the JSON literal true or false in the pair
        // with 60. parseProperty is then called so the property is parsed before use.
        ScrollViewProperty props = new ScrollViewProperty(new JSONObject("{\"1\":{},\"2\":[[60," + bounces + "]]}"));
        props.parseProperty(null);
        return props;
    }
}
