/*
 * Grid layout manager for the list view. Smooth scrolls use a PageSmoothScroller with an optional
 * speed taken from attrs. Scrolling on both axes is turned off unless attrs is present with
 * scrollEnable set.
 */
package com.jd.silk.view.list;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listtouch.PageSmoothScroller;

import app.listconfig.RecyclerViewAttributes;

public class TNRecyclerGridLayoutManager extends GridLayoutManager {

    /**
     * Set by TNRecyclerViewManager.updateProperties on each property update; while it is null,
     * both axes report no scrolling.
     */
    public RecyclerViewAttributes attrs;
    public TNRecyclerGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public final void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        PageSmoothScroller smoothScroller = new PageSmoothScroller(recyclerView.getContext(), getOrientation());
        // A speed of zero or less keeps the scroller's own default speed.
        if (attrs!=null && attrs.scrollSpeed>0.0f){
            smoothScroller.customSpeed = attrs.scrollSpeed;
        }
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    @Override
    public final boolean canScrollHorizontally() {
        // When enabled, super still returns false for the axis that does not match the
        // orientation.
        if (attrs!=null && attrs.scrollEnable){
            return super.canScrollHorizontally();
        }else{
            return false;
        }
    }
    @Override
    public final boolean canScrollVertically() {
        if (attrs!=null && attrs.scrollEnable){
            return super.canScrollVertically();
        }else{
            return false;
        }
    }
}
