package display;

import android.content.res.Resources;

/** dp to px at the screen's density. */
public final class DensityUtils {
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** Like dpToPx; a null value counts as 0. */
    public static int dpToPxValue(Integer dp) {
        return dp == null ? 0 : dpToPx(dp);
    }
}
