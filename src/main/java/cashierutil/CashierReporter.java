package cashierutil;

import android.graphics.Color;
import android.text.TextUtils;

/** Colour helper of the cashier screens (R8 moved it under this name). */
public final class CashierReporter {
    /** What parseColor answers for an empty or unreadable colour. */
    public static final int INVALID_COLOR = -1010101010;

    private CashierReporter() {
    }

    /** The colour written as "#RRGGBB" or "#AARRGGBB", or INVALID_COLOR. */
    public static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return INVALID_COLOR;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return INVALID_COLOR;
        }
    }
}
