/*
 * Extends RecommendLiteContentLayout by creating its pager as a SwipeViewPager, so setSwipeEnabled
 * can stop touch swiping between pages while setCurrentItem still changes them.
 */
package com.weltetia.common.recommend.ui;

import android.content.Context;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.weltetia.common.BaseActivity;

/** The recommend tab layout of an embedded feed, whose host may turn off swiping between pages. */
public class RecommendCommonContentLayout extends RecommendLiteContentLayout {

    /** A pager whose swiping can be turned off (tabs still switch pages). */
    public static class SwipeViewPager extends ViewPager {
        private boolean swipeEnabled = true;

        public SwipeViewPager(Context context) {
            super(context);
        }

        public void setSwipeEnabled(boolean swipeEnabled) {
            this.swipeEnabled = swipeEnabled;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // When disabled, the pager neither intercepts nor consumes touches, so they stay with
            // its children or go back to its parents.
            return swipeEnabled && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return swipeEnabled && super.onTouchEvent(ev);
        }
    }

    public RecommendCommonContentLayout(RecyclerView parentRecyclerView, BaseActivity activity) {
        super(parentRecyclerView, activity);
    }

    @Override
    public ViewPager createViewPager() {
        return new SwipeViewPager(getContext());
    }

    @Override
    public void setSwipeEnabled(boolean enabled) {
        // Only acts when mViewPager is the SwipeViewPager this class creates; otherwise the call
        // is ignored.
        if (mViewPager instanceof SwipeViewPager) {
            ((SwipeViewPager) mViewPager).setSwipeEnabled(enabled);
        }
    }
}
