package com.weltetia.common.tn.list;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * The layout manager of a TN page list: a staggered grid whose scrolling the template can switch
 * off (attribute scrollEnable).
 */
public class TNPageStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    public boolean scrollEnabled = true;

    public TNPageStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }
}
