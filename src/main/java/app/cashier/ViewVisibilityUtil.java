/*
 * Null-safe view helpers that set side margins and change visibility only when the current state
 * differs.
 */
package app.cashier;

import android.view.View;
import android.view.ViewGroup;

public final class ViewVisibilityUtil {
    /**
     * The first value becomes the left margin and the second the right, while top and bottom are
     * reset to 0. Views whose layout params are not MarginLayoutParams are left untouched.
     */
    public static void setHorizontalMargins(int horizontalMargins, int verticalMargins, View view) {
        if (view == null) {
            return;
        }
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            layoutParams.setMargins(horizontalMargins, 0, verticalMargins, 0);
            view.setLayoutParams(layoutParams);
        }
    }
    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }
    /**
     * Only a VISIBLE view is set to GONE, so an INVISIBLE view stays INVISIBLE. showView, by
     * contrast, turns both GONE and INVISIBLE into VISIBLE.
     */
    public static void hideView(View view) {
        if (view == null) {
            return;
        }
        if (isVisible(view)) {
            view.setVisibility(View.GONE);
        }
    }
    public static void showView(View view) {
        if (view == null) {
            return;
        }
        if (!isVisible(view)) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
