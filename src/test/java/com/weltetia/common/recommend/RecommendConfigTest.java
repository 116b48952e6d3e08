/*
 * Checks that RecommendConfig's dark mode follows the night qualifier set through Robolectric, and
 * that the server switch can turn it off.
 */
package com.weltetia.common.recommend;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecommendConfigTest {

    @Test
    public void darkColorsNeedNightModeAndTheServersConsent() {
        RecommendConfig config = new RecommendConfig();
        RuntimeEnvironment.setQualifiers("notnight");
        assertFalse(config.isDarkEnable());

        RuntimeEnvironment.setQualifiers("night");
        assertTrue(config.isDarkEnable());
        // With the server flag off, dark colours are disabled even in night mode, and the dark
        // theme goes with them.
        config.serviceDarkSwitch(false);
        assertFalse(config.isDarkEnable());
        assertFalse(config.isDarkTheme());
    }
}
