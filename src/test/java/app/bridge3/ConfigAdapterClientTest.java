/*
 * Checks that a new ConfigAdapterClient, asked for a switch it does not hold, hands back the null
 * default both for a plain string and for a field read as JSON.
 */
package app.bridge3;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigAdapterClientTest {

    @Test
    public void anAbsentSwitchWithANullDefaultGivesNull() {
        ConfigAdapterClient client = new ConfigAdapterClient();
        assertNull(client.getString("wvAbsentSwitch", null));
        assertNull(client.getJsonValue("wvAbsentSwitch", "enable", null));
    }
}
