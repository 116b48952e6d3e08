/*
 * Checks that after setData is called twice with a 30 s countdown, onDestroy leaves the text view
 * from the first call empty once 1.5 s of main-looper time pass. Fresco is initialized before the
 * view is built.
 */
package com.weltetia.common.XView2.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.weltetia.common.XView2.view.countdown.CountDownTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BabelPromoViewTest {

    @Test
    public void destroyAfterTwoCountdownsLeavesNoTimerRunning() {
        Fresco.initialize(RuntimeEnvironment.getApplication());
        BabelPromoView view = new BabelPromoView(Robolectric.buildActivity(Activity.class).setup().get());
        // remainTime is the string "30", nested under countDown.
        Map<String, Object> data = Collections.singletonMap("countDown", Collections.singletonMap("remainTime", "30"));
        view.setData(data);
        // The text view from the first setData is kept, so the assertion checks the timer that the
        // second call replaced.
        CountDownTextView first = view.getCountDownView().getCountDownTextView();
        view.setData(data);
        view.onDestroy();
        // 1.5 s covers at least one tick, so a timer still running would have written a time into
        // the old view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        assertEquals("", first.getText().toString());
    }
}
