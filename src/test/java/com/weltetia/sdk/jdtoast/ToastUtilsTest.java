/*
 * Drives the static ToastUtils methods in one sequence and reads the toasts back through
 * Robolectric's ShadowToast. Each step's assertions depend on the calls before it.
 */
package com.weltetia.sdk.jdtoast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.Gravity;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilsTest {

    /** Empty text shows nothing; over 2000 ms is a long toast; centred toasts join title and content; a new one replaces the old. */
    @Test
    public void oneToastAtATimeWithItsLengthAndPlace() {
        Application app = RuntimeEnvironment.getApplication();
        ToastUtils.showToast(app, "");
        // The check is by count, because no toast exists to inspect.
        assertEquals(0, ShadowToast.shownToastCount());

        // 3000 ms is over the 2000 ms cut, giving LENGTH_LONG; the later 1500 ms call gives
        // LENGTH_SHORT.
        ToastUtils.showToastInCenter(app, "first", 3000);
        Toast first = ShadowToast.getLatestToast();
        assertEquals(Toast.LENGTH_LONG, first.getDuration());
        assertEquals(Gravity.CENTER, first.getGravity());

        // Title and content are joined with a newline into one toast text.
        ToastUtils.showToastInCenter(app, (byte) 1, "Title", "line", 1500);
        Toast second = ShadowToast.getLatestToast();
        assertEquals("Title\nline", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, second.getDuration());
        // Showing the second toast cancelled the first.
        assertTrue(shadowOf(first).isCancelled());
        assertFalse(shadowOf(second).isCancelled());

        // cancel takes no toast argument, so ToastUtils keeps track of the current toast itself.
        ToastUtils.cancel();
        assertTrue(shadowOf(second).isCancelled());
    }
}
