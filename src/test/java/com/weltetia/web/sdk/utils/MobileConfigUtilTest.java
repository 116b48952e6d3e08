/*
 * Registers a fake config adapter once for the whole class and checks how MobileConfigUtil turns
 * its string values into booleans and ints from the GenericSwitch map, an int from a named config,
 * and JSON arrays. Each case falls back to the supplied default when the key is missing or the
 * value does not parse. The registration is process-wide and is not undone after the class.
 */
package com.weltetia.web.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.weltetia.web.sdk.DongSdkManager;
import com.weltetia.web.sdk.adapter.DongMobileConfigAdapter;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MobileConfigUtilTest {

    public static class FakeConfig extends DongMobileConfigAdapter {
        @Override
        public Map<String, String> getMobileConfig(String group, String name) {
            Map<String, String> map = new HashMap<>();
            // Any other group or name gets an empty map, so every key there counts as missing.
            if ("DongKernel".equals(group) && "GenericSwitch".equals(name)) {
                map.put("on", "1");
                map.put("off", "false");
                map.put("odd", "maybe");
                map.put("ab", "7");
                map.put("list", "[\"a\",\"b\"]");
            } else if ("DongKernel".equals(group) && "cookieMonitor".equals(name)) {
                map.put("intervalInMs", "500");
            }
            return map;
        }
    }

    @BeforeClass
    public static void register() {
        DongSdkManager.registerDongAdapter("dong_mobile_config_adapter", FakeConfig.class);
    }

    @Test
    public void switchesAreReadFromGenericSwitch() {
        assertTrue(MobileConfigUtil.getBoolean("on", false));
        assertFalse(MobileConfigUtil.getBoolean("off", true));
        // "maybe" is neither true nor false, so like the absent key below it leaves the default
        // true.
        assertTrue(MobileConfigUtil.getBoolean("odd", true));
        assertTrue(MobileConfigUtil.getBoolean("absent", true));
        assertEquals(7, MobileConfigUtil.getIntAB("ab", -1));
        // "maybe" is not a number, so the default -1 is returned.
        assertEquals(-1, MobileConfigUtil.getIntAB("odd", -1));
    }

    @Test
    public void namedConfigsAndArrays() throws Exception {
        assertEquals(500, MobileConfigUtil.getInt("cookieMonitor", "intervalInMs", 30000));
        // cookieMonitor has no "other" key, so the default 30000 comes back.
        assertEquals(30000, MobileConfigUtil.getInt("cookieMonitor", "other", 30000));
        JSONArray list = MobileConfigUtil.getJsonArray("list", null);
        assertEquals("b", list.getString(1));
        // "maybe" is not a JSON array, so the null default is returned.
        assertNull(MobileConfigUtil.getJsonArray("odd", null));
        JSONArray def = new JSONArray();
        // The fake serves nothing for "Eva-Upload", so the default array passed in comes back.
        assertEquals(def, MobileConfigUtil.getJsonArray("Eva-Upload", "", "sig-functions", def));
    }
}
