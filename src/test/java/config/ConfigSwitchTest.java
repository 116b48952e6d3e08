/*
 * Checks ConfigSwitch for a key with no config value: the five-argument isEnabled and configEquals
 * follow their default argument, while the four-argument getBooleanValueFromConfig reads as off.
 */
package config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigSwitchTest {

    @Test
    public void anUnsetSwitchFollowsItsDefault() {
        assertTrue(ConfigSwitch.isEnabled("h6test", "none", "key", "1", "1"));
        // With only the default changed from 1 to 0, the switch turns off.
        assertFalse(ConfigSwitch.isEnabled("h6test", "none", "key", "0", "1"));
        assertTrue(ConfigSwitch.configEquals("h6test", "none", "key", "true", "true"));
    }

    @Test
    public void theFourArgumentFormIsOffWhenUnset() {
        assertFalse(ConfigSwitch.getBooleanValueFromConfig("h6test", "none", "key", "1"));
    }
}
