/*
 * Checks that starting a CountDownView a second time leaves one child and that this child counts
 * down from the new value. config builds a BabelCountDownConfig with a remaining-time string, an
 * empty improvement time and the layer tag "XSHB2".
 */
package com.weltetia.common.XView2.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.weltetia.common.XView2.entity.BabelCountDownConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CountDownViewTest {

    @Test
    public void secondStartReplacesTheFirstTextViewAndRunsTheNewCountdown() {
        CountDownView view = new CountDownView(Robolectric.buildActivity(Activity.class).setup().get());
        view.startCountDown(config("30"));
        view.startCountDown(config("10"));
        // After 1.5 s the 10 s countdown reads 9 s. Spaces are stripped before comparing, so only
        // the digits and colons are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        assertEquals(1, view.getChildCount());
        assertEquals("00:00:09", view.getCountDownTextView().getText().toString().replace(" ", ""));
    }

    static BabelCountDownConfig config(String remain) {
        BabelCountDownConfig config = new BabelCountDownConfig();
        config.setTimeRemain(remain);
        config.setImprovementTime("");
        config.setLayerTag("XSHB2");
        return config;
    }
}
