package color;

import android.util.Pair;

/**
 * Colour helpers of the view group background.
 */
public final class ColorUtil {
    private ColorUtil() {
    }

    /** An ARGB colour as (RGB part, alpha 0-255), e.g. 0x80FF0000 gives (0xFF0000, 128). */
    public static Pair<Integer, Integer> splitArgb(int argb) {
        return new Pair<>(argb & 0xFFFFFF, argb >>> 24);
    }
}
