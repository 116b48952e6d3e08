/*
 * Checks that each ConfigUtil getter returns the caller's default when the key has no config. The
 * plain Application set in @Config replaces the manifest's application, so no app setup runs
 * before the calls.
 */
package com.weltetia.common.web.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConfigUtilTest {

    @Test
    public void absentSwitchesGiveTheCallersDefaults() {
        // The key is chosen to be absent. Both boolean defaults are tried, so a stored true or a
        // stored false could not pass by chance.
        String key = "h3-test-absent-switch";
        assertTrue(ConfigUtil.getBoolean(key, true));
        assertFalse(ConfigUtil.getBoolean(key, false));
        assertEquals(42, ConfigUtil.getInt(key, 42));
        assertEquals("def", ConfigUtil.getString(key, "def"));
        assertEquals("0", ConfigUtil.getJsonValue(key, "enable", "0"));
        assertEquals("", ConfigUtil.getSpaceConfig("", "config", key, ""));
    }
}
