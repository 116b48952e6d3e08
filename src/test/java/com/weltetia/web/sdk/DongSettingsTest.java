/*
 * Checks DongSettings' bit flags and its typed key map: updateFlags replaces the whole mask,
 * updateFlag sets or clears single bits, and getKey returns a stored value only when it matches
 * the type of the default.
 */
package com.weltetia.web.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class DongSettingsTest {

    @Test
    public void flagsAreSetAndClearedBitByBit() {
        DongSettings settings = new DongSettings();
        settings.updateFlags(0b1010);
        settings.updateFlag(0b0001, true);
        settings.updateFlag(0b1000, false);
        // 1010 with bit 0001 set becomes 1011, and clearing 1000 leaves 0011.
        assertEquals(0b0011, settings.getFlags());
    }

    @Test
    public void keysGiveTheDefaultUnlessTheTypeMatches() {
        DongSettings settings = new DongSettings();
        Map<String, Object> map = new HashMap<>();
        map.put("debug", true);
        map.put("data_dir_suffix", "web");
        settings.updateKeyMap(map);

        assertEquals(Boolean.TRUE, settings.getKey("debug", false));
        assertEquals("web", settings.getKey("data_dir_suffix"));
        // The stored value is a String and the default is a Boolean, so the default comes back.
        assertEquals(Boolean.FALSE, settings.getKey("data_dir_suffix", false));
        assertArrayEquals(DongSettings.DEFAULT_INIT_COOKIE_LIST,
                settings.getKey("init_cookie_url_list", DongSettings.DEFAULT_INIT_COOKIE_LIST));

        map.clear();
        // A null value replaces the earlier "web" instead of being skipped.
        map.put("data_dir_suffix", null);
        settings.updateKeyMap(map);
        assertNull(settings.getKey("data_dir_suffix"));
    }
}
