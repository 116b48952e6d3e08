/*
 * Checks that toChineseNumerals replaces each digit with one numeral character and leaves other
 * characters, including the dot, in place, and that null and empty input come back as they are.
 */
package app.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ChineseNumberConverterTest {
    @Test
    public void digitsBecomeNumeralsAndOtherCharactersPassThrough() {
        assertEquals("\u4e00\u96f6\u4e94", ChineseNumberConverter.toChineseNumerals("105"));
        assertEquals("\u5c3e\u53f7\u516b.\u4e5d", ChineseNumberConverter.toChineseNumerals("\u5c3e\u53f78.9"));
        assertNull(ChineseNumberConverter.toChineseNumerals(null));
        assertEquals("", ChineseNumberConverter.toChineseNumerals(""));
    }
}
