/*
 * Runs CountDownTextView inside a real activity's content root and advances main-looper time by
 * hand to see how detaching and reattaching affect the shown time. Both tests use the
 * LAYER_XVIEW_2 tag and compare text with spaces removed.
 */
package com.weltetia.common.XView2.view.countdown;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.weltetia.common.XView2.entity.BabelCountDownConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** A running countdown stops ticking while its view is off the window and goes on when it comes back. */
@RunWith(RobolectricTestRunner.class)
public class CountDownTextViewTest {

    @Test
    public void countdownStopsWhileDetachedAndResumesOnReattach() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        CountDownTextView view = new CountDownTextView(activity, null);
        root.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        BabelCountDownConfig config = new BabelCountDownConfig();
        config.setLayerTag(CountDownTextView.LAYER_XVIEW_2);
        // One hour is 3 600 000 ms; after 1.5 s the text shows the first tick.
        view.startCountDown(3_600_000L, config, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        String shown = view.getText().toString();

        // While the view is detached, 5 s of looper time pass and the text must stay as it was.
        root.removeView(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(shown, view.getText().toString());

        // In total 1.5 + 5 + 1.5 = 8 s of looper time pass, and 3600 - 8 = 3592 s is 00:59:52. So
        // on reattach the view shows the time left by the clock, including the 5 s it spent
        // detached.
        root.addView(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("00:59:52", view.getText().toString().replace(" ", ""));
    }

    @Test
    public void countdownThatEndsWhileDetachedShowsItsEndOnReattach() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        CountDownTextView view = new CountDownTextView(activity, null);
        root.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        BabelCountDownConfig config = new BabelCountDownConfig();
        config.setLayerTag(CountDownTextView.LAYER_XVIEW_2);
        // A 10 s countdown: the 20 s off the window take it past zero, so the reattached view must
        // show 00:00:00.
        view.startCountDown(10_000L, config, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        root.removeView(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        root.addView(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        assertEquals("00:00:00", view.getText().toString().replace(" ", ""));
    }
}
