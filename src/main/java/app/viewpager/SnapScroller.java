/*
 * Smooth scroller that aligns the target page to the start edge on both axes and sets the scroll
 * speed.
 */
package app.viewpager;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

import app.viewpager2.ViewPagerAttributes;

public final class SnapScroller extends LinearSmoothScroller {

    public ViewPagerAttributes attrs;
    public final int direction;

    public final int snapPreference = SNAP_TO_START;

    public SnapScroller(Context context, int direction) {
        super(context);
        this.direction = direction;
    }

    @Override
    public int getHorizontalSnapPreference() {
        return snapPreference;
    }

    @Override
    public int getVerticalSnapPreference() {
        return snapPreference;
    }

    @Override
    public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {

        float speed;

        if (attrs != null && attrs.scrollSpeed > 0) {
            speed = attrs.scrollSpeed;
        } else {
            // Otherwise 25 or 75 milliseconds per inch is divided by densityDpi, so direction 0 at
            // 480 dpi gives about 0.052 ms per pixel.
            speed = direction == 0 ? 25F : 75F;
            speed /= displayMetrics.densityDpi;
        }
        return speed;
    }

}
