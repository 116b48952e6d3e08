/*
 * Collects touch slop, fling speed limits, a velocity tracker and fling math for one paging list;
 * its public mutable fields hold gesture state that callers update.
 */
package app.tn.scroll2;

import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.weltetia.common.tn.list.TNPageRecyclerView;

import app.tn.scroll.TNRecyclerAdapter;

public final class PageTouchHelper {

    /**
     * 间隔
     */
    public final int touchSlop;

    public final FlingCalculator flingCalculator;

    public final int maxFlingVelocity;

    public final int minFlingVelocity;

    public int activePointerId = 0;

    public float velocity = 0f;

    public final VelocityTracker velocityTracker;

    public boolean isDragging = false;

    /**
     * 引用
     */
    public final TNPageRecyclerView recyclerView;

    public int scrollState = 0;

    public int flingState = 0;

    /**
     * 按下x
     */
    public int downX;

    /**
     * 按下y
     */
    public int downY;

    public PageTouchHelper(final TNPageRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        ViewConfiguration vc = ViewConfiguration.get(this.recyclerView.getContext());
        this.touchSlop = vc.getScaledTouchSlop();
        // Constructing it overwrites FlingCalculator's shared coefficient with the current
        // density.
        this.flingCalculator = new FlingCalculator();
        this.velocityTracker = VelocityTracker.obtain();
        final ViewConfiguration vc2 = ViewConfiguration.get(this.recyclerView.getContext());
        // Both limits are in pixels per second, scaled for this display's density.
        maxFlingVelocity = vc2.getScaledMaximumFlingVelocity();
        minFlingVelocity = vc2.getScaledMinimumFlingVelocity();
    }

    /**
     * Returns null unless the adapter is a TNRecyclerAdapter, so callers must handle null.
     */
    public TNPageRecyclerView getPageView(){
        if (this.recyclerView.getAdapter() instanceof TNRecyclerAdapter) {
            return ((TNRecyclerAdapter) this.recyclerView.getAdapter()).findRefIdView();
        }
        return null;
    }

}
