/*
 * Exercises a TNContext built from a container config for a Robolectric activity. The tests read
 * template facts, find views by ref id under the root view, post events to the bridge until
 * destroy, and see a DOM build fail. setUp builds a fresh activity and context before each test,
 * so a destroy in one test never touches another.
 */
package com.jd.taronative.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.jd.silk.api.ITNPageContainer;
import com.jd.taronative.R;
import com.jd.taronative.api.TNContainerConfig;
import com.jd.taronative.api.interfaces.LoadCallback;
import com.jd.taronative.api.interfaces.templatefetcher.TNLoadInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class TNContextTest {
    private Activity activity;
    private TNContext context;

    @Before
    public void setUp() {
        // setup() drives the activity through its lifecycle so it can back views and serve as the
        // context's Context.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TNContainerConfig config = TNContainerConfig.Companion
                .createPureBuilder("cart", new WeakReference<Context>(activity))
                .loadInfo(TNLoadInfo.Companion.create().templateId("g@c@card@1.2"))
                .build();
        // The page container reference is an empty WeakReference, while noContextWithoutActivity
        // passes null in the same place.
        context = TNContext.createTNContext(config, true, true, 7L, false, 0L,
                new WeakReference<ITNPageContainer>(null));
    }

    @Test
    public void noContextWithoutActivity() {
        TNContainerConfig config = TNContainerConfig.Companion
                .createPureBuilder("cart", new WeakReference<Context>(null)).build();
        // The config's context reference is empty, so no TNContext is created and null comes back.
        assertNull(TNContext.createTNContext(config, true, true, 0L, false, 0L, null));
    }

    @Test
    public void templateFactsComeFromConfig() {
        assertEquals("g@c@card@1.2", context.getTemplateId());
        assertEquals("1.2", context.getTargetVersion());
        assertTrue(context.checkTemplateMatch("g@c@card@2.0"));
        assertSame(activity, context.getContext());
    }

    @Test
    public void viewsAreFoundByRefId() {
        FrameLayout root = new FrameLayout(activity);
        View child = new View(activity);
        // The ref id is stored as the view's tag under R.id.tn_view_ref_id. The child sits one
        // level below the root, so the lookup must reach into the root's children.
        child.setTag(R.id.tn_view_ref_id, "buy");
        root.addView(child);
        context.setRootView(root);
        assertSame(child, context.getRefObj("buy"));
        // An id that no tagged view carries gives null.
        assertNull(context.getRefObj("other"));
    }

    @Test
    public void eventsGoToTheBridgeUntilDestroy() {
        AtomicInteger released = new AtomicInteger();
        // The registration id is taken before the listener is added. Later it shows the listener
        // is gone after destroy.
        String id = context.getRegisterEventId();
        context.addReleaseListener(released::incrementAndGet);
        context.postEvent(3L, 9L);
        // Of the two posts, only the one with 9L is recorded. The one with -1L leaves no posted
        // event.
        context.postEvent(3L, -1L);
        assertEquals(1, context.getTNBridge().getPostedEvents().size());

        // destroy runs the release listener once and removes it under its id. The bridge's posted
        // events are empty afterwards, even after one more post.
        context.destroy();
        assertEquals(1, released.get());
        assertNull(context.getReleaseListener(id));
        context.postEvent(3L, 9L);
        assertEquals(0, context.getTNBridge().getPostedEvents().size());
    }

    @Test
    public void everyReleaseListenerIsReleasedOnDestroy() {
        AtomicInteger released = new AtomicInteger();
        // One registration id is followed by two listeners. Both are released on destroy, so the
        // second add does not replace the first.
        context.getRegisterEventId();
        context.addReleaseListener(released::incrementAndGet);
        context.addReleaseListener(released::incrementAndGet);

        context.destroy();
        assertEquals(2, released.get());
    }

    @Test
    public void loadsFailWithoutTheEngine() {
        AtomicReference<LoadCallback.ErrorInfo> failure = new AtomicReference<>();
        // onFail is expected to have run by the time the call returns, since the assertion reads
        // its result right after. onSuccess is left empty on purpose.
        context.generateDomTree("{}", new HashMap<String, String>(), null, new LoadCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail(LoadCallback.ErrorInfo errorInfo) {
                failure.set(errorInfo);
            }
        });
        // The failure code is the context's ERROR_BUILD_DOM constant.
        assertEquals(TNContext.ERROR_BUILD_DOM, failure.get().getCode());
    }
}
