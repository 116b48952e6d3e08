/*
 * Float rounding helper. The three date formats are private and are not used by the shown method.
 */
package display.screen;

import java.text.SimpleDateFormat;

public final class FloatUtils {

    private final static SimpleDateFormat FULL_FMT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private final static SimpleDateFormat SLASH_FULL_FMT = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    private final static SimpleDateFormat DAY_FMT = new SimpleDateFormat("yyyy-MM-dd");

    public static float round2(float f) {
        // Rounds to two decimals through an int. For example, 1.236f becomes 123.6, which rounds
        // to 124 and gives 1.24.
        return Math.round(100 * f) / 100f;
    }

}
