/*
 * Checks that ColorParser falls back to the given default for a malformed hex colour and parses a
 * valid one.
 */
package app.layout;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorParserTest {

    @Test
    public void aMalformedColorGivesTheDefault() {
        // Five hex digits fit neither accepted length, so the default 0xFF030303 is returned.
        assertEquals(0xFF030303, ColorParser.INSTANCE.parseColor("#12345", 0xFF030303));
        // A six-digit colour gets full alpha: "#112233" becomes 0xFF112233.
        assertEquals(0xFF112233, ColorParser.INSTANCE.parseColor("#112233", 0xFF030303));
    }
}
