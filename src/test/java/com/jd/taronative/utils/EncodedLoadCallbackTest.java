/*
 * Checks that parseTextColor reads a nine-character colour with its alpha last.
 */
package com.jd.taronative.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncodedLoadCallbackTest {

    @Test
    public void nineCharacterColorsKeepTheirAlpha() {
        // In "#0000FF80", 0000FF is the colour and 80 the alpha. The alpha moves to the top byte,
        // giving 0x800000FF.
        assertEquals(0x800000FF, EncodedLoadCallback.parseTextColor("#0000FF80"));
    }
}
