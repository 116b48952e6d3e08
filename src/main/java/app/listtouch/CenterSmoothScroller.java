package app.listtouch;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * Smooth scroller that centers the target view within its parent.
 */
public final class CenterSmoothScroller extends LinearSmoothScroller {

    public final int snapPreference;
    public final int direction;
    public float customSpeed = -1.0f;

    public CenterSmoothScroller(Context context, int direction) {
        super(context);
        snapPreference = SNAP_TO_START;
        this.direction = direction;
    }

    /**
     * Calculates the distance to scroll so the target view is centered.
     */
    @Override
    public int calculateDtToFit(int viewStart, int viewEnd,
                                int boxStart, int boxEnd, int snapPreference) {
        // The parent's center. The returned delta moves the view's center onto it, so
        // snapPreference is ignored. Example: box 0..1000 and view 1200..1400 give 500 - 1300 =
        // -800.
        int containerCenter = (boxEnd - boxStart) / 2 + boxStart;
        int viewCenter = (viewEnd - viewStart) / 2 + viewStart;
        return containerCenter - viewCenter;
    }

    /**
     * Calculates the scroll speed per pixel; a custom speed wins over the fixed one.
     */
    @Override
    public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // Any positive customSpeed wins. The default -1 leaves it unset.
        if (customSpeed > 0) {
            return customSpeed;
        }

        // Milliseconds per pixel for 75 ms per inch. On a 420 dpi screen that is about 0.18 ms.
        return 75.0f / displayMetrics.densityDpi;
    }

    @Override
    public int getHorizontalSnapPreference() {
        return snapPreference;
    }

    @Override
    public int getVerticalSnapPreference() {
        return snapPreference;
    }
}
