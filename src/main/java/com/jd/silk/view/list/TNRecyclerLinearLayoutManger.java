/*
 * Linear layout manager for the list view. attrs.scrollMode chooses how a smooth scroll lands: 2
 * centers the target item, and any other value, or null attrs, uses a page scroller. A positive
 * attrs.scrollSpeed overrides the chosen scroller's speed. As in the grid manager, both scroll
 * directions are disabled unless attrs has scrollEnable.
 */
package com.jd.silk.view.list;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import app.listtouch.CenterSmoothScroller;
import app.listtouch.PageSmoothScroller;

import app.listconfig.RecyclerViewAttributes;

public class TNRecyclerLinearLayoutManger extends LinearLayoutManager {
    /**
     * Assigned by TNRecyclerViewManager.updateProperties; null disables scrolling and selects the
     * page scroller.
     */
    public RecyclerViewAttributes attrs;
    public TNRecyclerLinearLayoutManger(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public final void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller smoothScroller ;
        // Example: scrollMode 2 gives CenterSmoothScroller, while scrollMode 0 or 1 gives
        // PageSmoothScroller.
        if (attrs!=null && attrs.scrollMode==2){
            //居中滑动
             smoothScroller = new CenterSmoothScroller(recyclerView.getContext(), getOrientation());
             smoothScroller.setTargetPosition(position);
            if (attrs!=null && attrs.scrollSpeed>0.0f) {
                ((CenterSmoothScroller) smoothScroller).customSpeed = attrs.scrollSpeed;
            }
        }else{
             // The cast below is needed because customSpeed lives on the concrete scroller types,
             // not on LinearSmoothScroller.
             smoothScroller = new PageSmoothScroller(recyclerView.getContext(), getOrientation());
            if (attrs!=null && attrs.scrollSpeed>0.0f){
                ((PageSmoothScroller)smoothScroller).customSpeed = attrs.scrollSpeed;
            }
            smoothScroller.setTargetPosition(position);
        }
        startSmoothScroll(smoothScroller);
    }
    @Override
    public final boolean canScrollHorizontally() {
        // When enabled, super still answers false for the axis the orientation does not use.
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
