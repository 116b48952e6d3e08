/*
 * Checks ReliableVisibilityTracker's visibleNotified flag on a TNViewGroup laid out at 200 by 100
 * as an activity's content. checkVisibility sets the flag while the view is shown. After a second
 * check and time passing, hiding the view and checking again clears it.
 */
package com.jd.silk.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.jd.silk.view.viewgroup.TNViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class ReliableVisibilityTrackerTest {

    /** A check while the view stays shown must not stop the tracker: leaving view re-arms it. */
    @Test
    public void leavingViewAfterARepeatedCheckReArmsTheEvent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TNViewGroup view = new TNViewGroup(activity);
        // Gives the view a non-zero size before it is attached. Draining the looper lets layout
        // and attachment finish before the first check.
        view.updateSize(0, 0, 200, 100, 0, 0, 0, 0);
        activity.setContentView(view);
        ShadowLooper.idleMainLooper();

        // The listener overrides nothing, so the test reads only visibleNotified.
        ReliableVisibilityTracker tracker = new ReliableVisibilityTracker(view, 1L, 0.5f,
                new ReliableVisibilityTracker.VisibilityListener() {
                });
        tracker.checkVisibility();
        assertTrue(tracker.visibleNotified);
        // Advances the main looper by 200 ms around the repeated check, so anything it posted with
        // a delay runs before the view is hidden.
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        tracker.checkVisibility();
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);

        view.setVisibility(View.INVISIBLE);
        tracker.checkVisibility();
        assertFalse(tracker.visibleNotified);
    }
}
