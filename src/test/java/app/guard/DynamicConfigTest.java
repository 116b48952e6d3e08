/*
 * Checks that a remote "dynEnable" value of "0" in DynamicConfig's static config map switches
 * dynamic config off.
 */
package app.guard;

import static org.junit.Assert.assertFalse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DynamicConfigTest {

    @After
    public void clearConfigs() {
        // The config map is static, so each test clears it afterwards to keep its entries from
        // leaking into other tests.
        DynamicConfig.configs.clear();
    }

    @Test
    public void dynEnableZeroFromTheRemoteConfigTurnsDynamicConfigOff() {
        DynamicConfig.configs.put("dynEnable", "0");
        assertFalse(DynamicConfig.isDynEnabled());
    }
}
