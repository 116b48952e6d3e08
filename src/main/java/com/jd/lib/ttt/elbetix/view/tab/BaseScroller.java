package com.jd.lib.ttt.elbetix.view.tab;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/** Smooth scroller of the tab list that knows the adapter's fixed tabs, if it has any. */
public class BaseScroller extends LinearSmoothScroller {
    private IFixedItemSupport fixedSupport;

    public BaseScroller(Context context) {
        super(context);
    }

    /** Adapters that do not fix tabs are ignored. */
    public void setFixedSupport(RecyclerView.Adapter<?> adapter) {
        fixedSupport = adapter instanceof IFixedItemSupport ? (IFixedItemSupport) adapter : null;
    }

    public FixedParams getFixedParams() {
        return fixedSupport != null ? fixedSupport.getFixedParams() : null;
    }

    /** True when the adapter has fixed tabs and fixing is on. */
    public boolean checkFixedSupport() {
        FixedParams params = getFixedParams();
        return params != null && params.supportFixedTab && params.fixedNum > 0;
    }
}
