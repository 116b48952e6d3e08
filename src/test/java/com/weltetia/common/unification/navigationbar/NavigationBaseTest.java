/*
 * The NavigationBase singleton returns the function id of the tab config saved for a navigation
 * id, and an empty string before one is saved.
 */
package com.weltetia.common.unification.navigationbar;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationBaseTest {

    @Test
    public void functionIdComesFromTheSavedTabConfig() {
        NavigationBase base = NavigationBase.getInstance();
        // Id 7 has no config yet, so the answer is an empty string, not null; this holds only if
        // nothing earlier in this JVM saved id 7 on the singleton.
        assertEquals("", base.getFunctionIdByNavigationId(7));
        NavigationConfig config = new NavigationConfig(7, "cart", "", 0);
        config.setNewIconState(false);
        base.setOrUpdateNavigationConfig(config);
        assertEquals("cart", base.getFunctionIdByNavigationId(7));
    }
}
