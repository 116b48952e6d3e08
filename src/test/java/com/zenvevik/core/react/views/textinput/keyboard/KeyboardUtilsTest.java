/*
 * Checks both KeyboardProtocol implementations on a freshly set-up Robolectric activity, where no
 * soft keyboard is shown. Both report a zero height and refuse to show the keyboard when either
 * the activity or the view is null. The pre-31 layout-listener path reports nothing while the
 * height stays the same.
 */
package com.zenvevik.core.react.views.textinput.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeyboardUtilsTest {

    @Test
    public void bothProtocolsReportNoKeyboardOnAFreshScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both implementations are driven through the same interface, so any difference in how
        // they treat the empty state fails here.
        for (KeyboardProtocol keyboard : new KeyboardProtocol[] {new KeyboardUtils(), new KeyboardUtils2()}) {
            assertEquals(0, keyboard.getKeyboardHeight(activity));
            assertFalse(keyboard.showSoftKeyboard(activity, null));
            assertFalse(keyboard.showSoftKeyboard(null, activity.getWindow().getDecorView()));
        }
        assertEquals(0, new KeyboardUtils().getKeyboardHeight(null));
    }

    @Test
    public void theLayoutPathTellsListenersOnlyOfChanges() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KeyboardUtils keyboard = new KeyboardUtils();
        List<Integer> heights = new ArrayList<>();
        KeyboardProtocol.KeyboardHeightListener listener = (previous, height, duration) -> heights.add(height);
        keyboard.registerKeyboardHeightListenerBelow31(activity, listener);
        // Registering the same listener twice must still produce no callback when a layout pass
        // finds no height change.
        keyboard.registerKeyboardHeightListenerBelow31(activity, listener);
        activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        assertTrue(heights.isEmpty());
        keyboard.unregisterKeyboardHeightListenerBelow31(activity, listener);
        // After unregistering, the height read straight from the activity is still 0.
        assertEquals(0, keyboard.getKeyboardHeight(activity));
    }
}
