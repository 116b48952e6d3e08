/*
 * Checks that after resetToDefault the map callout view says it should show even when passed
 * false.
 */
package com.weltetia.app.mall.bundle.taromodule.component.map;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JdMapCalloutTextViewTest {

    @Test
    public void resetKeepsTheCalloutAlwaysVisible() {
        JdMapCalloutTextView view = new JdMapCalloutTextView(RuntimeEnvironment.getApplication());
        view.resetToDefault();
        assertTrue(view.shouldShow(false));
    }
}
