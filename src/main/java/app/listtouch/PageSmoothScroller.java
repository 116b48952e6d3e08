/*
 * Smooth scroller that snaps the target item to the start, and scrolls three times slower when
 * direction is not 0.
 */
package app.listtouch;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * Smooth scroller with a speed that depends on the direction.
 */
public final class PageSmoothScroller extends LinearSmoothScroller {

    public final int snapPreference;
    public final int direction;
    public float customSpeed = -1.0f;

    public PageSmoothScroller(Context context, int direction) {
        super(context);
        snapPreference = SNAP_TO_START;
        this.direction = direction;
    }

    /**
     * Calculates the scroll speed per pixel.
     */
    @Override
    public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        if (customSpeed > 0) {
            return customSpeed;
        }

        // The result is milliseconds per pixel: at 480 dpi, direction 0 gives about 0.052 and
        // other directions about 0.156. A positive customSpeed overrides both, and its starting
        // value of -1 leaves them in effect.
        float baseSpeed = (direction == 0) ? 25.0f : 75.0f;
        return baseSpeed / displayMetrics.densityDpi;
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
