package app.clock;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Tells a tablet from a phone by the screen size class: "1" for a large or larger screen, else "0".
 */
public final class PadChecker {
    public Context context;

    public String checkPad() {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "1" : "0";
    }
}
