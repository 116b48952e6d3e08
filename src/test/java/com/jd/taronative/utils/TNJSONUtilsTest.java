/*
 * Checks that TNJSONUtils reads loosely typed values. Numbers, numeric text and boolean text
 * convert, while unreadable, empty or missing input gives the default or null.
 */
package com.jd.taronative.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TNJSONUtilsTest {

    @Test
    public void optReadsNumbersTextAndBooleans() {
        // 12.7 is cut down to 12, not rounded to 13.
        assertEquals(12, TNJSONUtils.optInt(12.7, 0));
        assertEquals(12, TNJSONUtils.optInt("12", 0));
        // "seven" cannot be parsed, so the default 7 comes back.
        assertEquals(7, TNJSONUtils.optInt("seven", 7));
        // 9007199254740993 is 2^53 + 1, which a double cannot hold exactly. The value must be
        // parsed straight into a long to come back intact.
        assertEquals(9007199254740993L, TNJSONUtils.optLong("9007199254740993", 0L));
        assertEquals(1.5f, TNJSONUtils.optFloat("1.5", 0f), 0f);
        assertTrue(TNJSONUtils.optBoolean("true", false));
        assertTrue(TNJSONUtils.optBoolean(1, false));
        // "0" reads false even though the default is true, and "maybe" falls back to the default
        // true.
        assertFalse(TNJSONUtils.optBoolean("0", true));
        assertTrue(TNJSONUtils.optBoolean("maybe", true));
    }

    @Test
    public void missingValuesGiveDefaultsOrNull() {
        // JSONObject.NULL counts as missing and gives the default "d".
        assertEquals("d", TNJSONUtils.optString(JSONObject.NULL, "d"));
        assertEquals(-1, TNJSONUtils.getInt(null, -1));
        assertNull(TNJSONUtils.parseInteger(null));
        assertNull(TNJSONUtils.parseLong("", null));
        // A Double 2.5 comes back as the Float 2.5.
        assertEquals(Float.valueOf(2.5f), TNJSONUtils.parseFloat(2.5, null));
    }
}
