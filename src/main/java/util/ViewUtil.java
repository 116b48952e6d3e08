package util;

import android.view.View;

/** Visibility helpers that skip a missing view. */
public final class ViewUtil {

    private ViewUtil() {
    }

    public static void hide(View view) {
        if (view != null && view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
    }
}
