/*
 * Checks that toLowerAscii lowers only the letters A to Z, leaves umlauts, digits and dashes
 * alone, and passes null through.
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CommonUtilsTest {

    @Test
    public void lowercasesAsciiLettersOnly() {
        assertEquals("abc-ÄÖ-09f", CommonUtils.toLowerAscii("AbC-ÄÖ-09F"));
        assertNull(CommonUtils.toLowerAscii(null));
    }
}
