/*
 * Adds three switches to ViewPager: whether a swipe turns the page, whether it reports sideways
 * scrolling to its parents, and whether saved state is restored. Each touch override checks the
 * swipe flag first. It then hands the event to ViewPager inside a catch that turns an
 * IllegalArgumentException into an unhandled event.
 */
package com.jd.lib.ttt.frame.view;

import android.content.Context;
import android.os.Parcelable;
import android.view.AbsSavedState;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * The multi-page's pager. Touch handling drops the "pointerIndex out of range" errors that
 * ViewPager throws on some multi-touch sequences.
 */
public class ViewPagerFixed extends ViewPager implements ITTTViewPager {
    private ITTTPagerAdapter tttAdapter;
    protected boolean scroll = true;
    private boolean canScrollHorizontally = true;
    /**
     * True by default. setPagerRestore(false) makes onRestoreInstanceState pass EMPTY_STATE
     * instead, so ViewPager restores no saved page.
     */
    private boolean pagerRestore = true;

    public ViewPagerFixed(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPagerRestore(boolean restore) {
        this.pagerRestore = restore;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(pagerRestore ? state : AbsSavedState.EMPTY_STATE);
    }

    @Override
    public ITTTPagerAdapter getTTTAdapter() {
        return tttAdapter;
    }

    @Override
    public void setTTTAdapter(ITTTPagerAdapter adapter) {
        this.tttAdapter = adapter;
        // The cast throws ClassCastException unless the adapter is also a PagerAdapter.
        setAdapter((PagerAdapter) adapter);
    }

    @Override
    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

    @Override
    public void setCanScrollHorizontally(boolean canScroll) {
        this.canScrollHorizontally = canScroll;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // When the flag is false, every direction reports no scroll, so an outer scroller can take
        // the swipe. When it is true, ViewPager's own answer stands.
        return canScrollHorizontally && super.canScrollHorizontally(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With swiping off, the pager neither intercepts nor consumes touches, so its child pages
        // and its parents receive them.
        if (!scroll) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scroll) {
            return false;
        }
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
