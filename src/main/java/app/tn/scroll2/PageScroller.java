/*
 * Holds scroll positions for one paging list, turns off its over-scroll effect, and creates a
 * FlingCalculator, which resets the shared fling coefficient.
 */
package app.tn.scroll2;

import android.view.View;

import com.weltetia.common.tn.list.TNPageRecyclerView;

public final class PageScroller {

    /**
     * 引用
     */
    public final TNPageRecyclerView recyclerView;

    public int startPosition;

    public int endPosition;

    public int currentPage = 0;

    public int scrollOffset = 0;

    public final FlingCalculator flingCalculator;

    public PageScroller(TNPageRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        flingCalculator = new FlingCalculator();
    }
}
