package app.json;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

/**
 * Checks that an activity can still be used: present, not finishing and not destroyed.
 */
public final class ActivityUtil {

    private ActivityUtil() {
    }

    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isActive(Activity activity) {
        return isAlive(activity);
    }

    public static boolean isActivityValid(Activity activity) {
        return isAlive(activity);
    }

    /**
     * Shows the image view of a header; the picture itself is set by the caller's image loader.
     */
    public static void loadImage(ImageView imageView) {
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
        }
    }
}
