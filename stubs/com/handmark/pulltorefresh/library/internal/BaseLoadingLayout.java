// Stand-in for the pull-to-refresh library's loading header: a plain FrameLayout that a host
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the pull-to-refresh library's loading header: a plain FrameLayout that a host
 * tells of the pull's state; an app header extends it and shows what it wants.
 */
public class BaseLoadingLayout extends FrameLayout {

    public BaseLoadingLayout(Context context) {
        super(context);
    }

    /** Pulled by that share (0..1 and beyond) of the header's height. */
    public void onPull(float scale) {
    }

    public void pullToRefresh() {
    }

    public void releaseToRefresh() {
    }

    public void refreshing() {
    }

    public void reset() {
    }
}
