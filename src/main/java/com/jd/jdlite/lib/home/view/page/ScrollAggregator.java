package com.jd.jdlite.lib.home.view.page;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds up a list's scroll steps into its total offset and hands each step with the totals on.
 */
public class ScrollAggregator extends RecyclerView.OnScrollListener {

    public interface OnTotalScrollListener {
        void onNestedScrollOffset(int dx, int dy, int totalDx, int totalDy, String tag);
    }

    private final OnTotalScrollListener listener;
    private final String tag;
    public int totalDx;
    public int totalDy;

    public ScrollAggregator(OnTotalScrollListener listener, String tag) {
        this.listener = listener;
        this.tag = tag;
    }

    /** The list went back to its start (refresh, scroll to top). */
    public void reset() {
        totalDx = 0;
        totalDy = 0;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        totalDx += dx;
        totalDy = Math.max(0, totalDy + dy);
        listener.onNestedScrollOffset(dx, dy, totalDx, totalDy, tag);
    }
}
