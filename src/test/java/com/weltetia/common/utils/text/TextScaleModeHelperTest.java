/*
 * Checks that the text scale helper reads its mode from shared preferences, falls back to the
 * normal mode for an unknown stored value, scales sizes in the large mode and notifies listeners
 * only when the applied mode changes. Each step stores a value through store and then calls
 * applyScaleMode, so the helper rereads it. The finally block removes the listener and restores
 * the normal mode, so later tests start from it.
 */
package com.weltetia.common.utils.text;

import static org.junit.Assert.assertEquals;

import com.weltetia.common.utils.CommonBase;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class TextScaleModeHelperTest {

    /**
     * Writes the raw mode string with commit, which is synchronous, so the applyScaleMode call
     * that follows already sees the new value.
     */
    private static void store(String mode) {
        CommonBase.getJdSharedPreferences().edit().putString(TextScaleModeHelper.KEY_MODE, mode).commit();
    }

    @Test
    public void theStoredModeScalesSizesAndListenersHearOnlyOfChanges() {
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(RuntimeEnvironment.getApplication()).build());
        TextScaleModeHelper helper = TextScaleModeHelper.Companion.getInstance();
        AtomicInteger changes = new AtomicInteger();
        OnTextScaleModeChangeListener listener = changes::incrementAndGet;
        helper.addOnTextSizeChangeListener(listener);
        // The same listener is added twice. The asserts below expect one increment per change, so
        // a repeated add must not double the notifications.
        helper.addOnTextSizeChangeListener(listener);
        try {
            store("huge");
            TextScaleModeHelper.applyScaleMode(helper);
            assertEquals(TextScaleModeHelper.MODE_NORMAL, TextScaleModeHelper.getScaleMode());
            assertEquals(10f, helper.getScaleSize(RuntimeEnvironment.getApplication(), 10f), 0.001f);
            // The baseline is taken after the fallback is applied, so any notification from that
            // first apply is left out of the counts below.
            int before = changes.get();

            store(TextScaleModeHelper.MODE_LARGE);
            TextScaleModeHelper.applyScaleMode(helper);
            assertEquals(before + 1, changes.get());
            assertEquals(TextScaleModeHelper.MODE_LARGE, helper.getTextSizeScaleMode());
            // In the large mode 10 becomes 12 here, a factor of 1.2.
            assertEquals(12f, helper.getScaleSize(RuntimeEnvironment.getApplication(), 10f), 0.001f);

            // Applying the same stored mode again must leave the count unchanged.
            TextScaleModeHelper.applyScaleMode(helper);
            assertEquals(before + 1, changes.get());
        } finally {
            helper.removeOnTextSizeChangeListener(listener);
            store(TextScaleModeHelper.MODE_NORMAL);
            TextScaleModeHelper.applyScaleMode(helper);
        }
    }
}
