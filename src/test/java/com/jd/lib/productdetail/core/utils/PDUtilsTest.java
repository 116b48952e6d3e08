/*
 * Checks PDUtils number, duration and colour helpers with fixed inputs, and repeatClick's throttle
 * driven by Robolectric's settable SystemClock.
 */
package com.jd.lib.productdetail.core.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PDUtilsTest {

    @Test
    public void convertsNumbersAndColours() {
        // Surrounding spaces are trimmed, and text that is not a number gives 0.
        assertEquals(12, PDUtils.stringToInt(" 12 "));
        assertEquals(0, PDUtils.stringToInt("x"));
        // 1 day, 2 hours and 3 minutes plus 999 ms gives {1, 2, 3}; the remaining milliseconds are
        // dropped.
        assertArrayEquals(new long[]{1, 2, 3}, PDUtils.toDHM((24 * 60 + 2 * 60 + 3) * 60000L + 999));
        assertEquals(Color.RED, PDUtils.parseColor("#FF0000"));
        assertEquals(Color.parseColor("#888B93"), PDUtils.parseColor("bad", "#888B93"));
        // A bad colour falls back to the given default, and null gives black.
        assertEquals(Color.BLACK, PDUtils.parseColor(null));
        // With true, the third argument is returned.
        assertEquals(7, PDUtils.getColorWithTheme(true, 3, 7));
    }

    @Test
    public void firstTapPassesAndSecondTapWithinHalfASecondIsDropped() {
        SystemClock.setCurrentTimeMillis(10_000L);
        assertTrue(PDUtils.repeatClick());
        // A second call at the same instant is dropped; 600 ms later, past half a second, a call
        // passes again.
        assertFalse(PDUtils.repeatClick());
        SystemClock.setCurrentTimeMillis(10_600L);
        assertTrue(PDUtils.repeatClick());
    }
}
