/*
 * Checks that the dark-mode manager tells listeners the ui mode only when the night bits actually
 * change, and only while the listener is registered.
 */
package com.weltetia.common.utils;

import static org.junit.Assert.assertEquals;

import android.content.res.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeepDarkChangeManagerTest {

    /**
     * uiMode combines the normal type bits with the given night flag, as the manager would see
     * from the system.
     */
    private static Configuration config(int night) {
        Configuration c = new Configuration();
        c.uiMode = Configuration.UI_MODE_TYPE_NORMAL | night;
        return c;
    }

    @Test
    public void listenersHearOnlyRealModeChanges() {
        DeepDarkChangeManager manager = DeepDarkChangeManager.getInstance();
        final List<Integer> heard = new ArrayList<>();
        DeepDarkChangeManager.OnUIModeChangeListener listener = new DeepDarkChangeManager.OnUIModeChangeListener() {
            @Override
            public void onUIModeChanged(int uiMode) {
                heard.add(uiMode);
            }
        };
        // Runs before the listener is added, so this NO sets the starting mode without being
        // heard.
        manager.handleUIModeConfiguration(config(Configuration.UI_MODE_NIGHT_NO));
        manager.addDeepDarkChangeListener(listener);
        // NO to YES is heard as 1. The repeated YES is no change, so nothing is added.
        manager.handleUIModeConfiguration(config(Configuration.UI_MODE_NIGHT_YES));
        manager.handleUIModeConfiguration(config(Configuration.UI_MODE_NIGHT_YES));
        assertEquals(1, manager.getUIMode());
        // YES to NO is heard as 0. After removal, the final YES is not heard, which leaves exactly
        // [1, 0].
        manager.handleUIModeConfiguration(config(Configuration.UI_MODE_NIGHT_NO));
        manager.removeDeepDarkChangeListener(listener);
        manager.handleUIModeConfiguration(config(Configuration.UI_MODE_NIGHT_YES));
        assertEquals(2, heard.size());
        assertEquals(1, (int) heard.get(0));
        assertEquals(0, (int) heard.get(1));
    }
}
