/*
 * Checks that StringTools.getMD5 returns the MD5 digest of "abc" as 32 uppercase hexadecimal
 * digits.
 */
package com.selroza.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringToolsTest {

    @Test
    public void getMD5GivesTheDigestAsThirtyTwoHexDigits() {
        assertEquals("900150983CD24FB0D6963F7D28E17F72", StringTools.getMD5("abc"));
    }
}
