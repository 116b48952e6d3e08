/*
 * A ViewPager2-based pager whose size comes from the yoga fields instead of Android measure specs.
 * It works with a ViewPagerController that must be set through setTnViewPagerControl before the
 * view is attached or touched, because onAttachedToWindow and dispatchTouchEvent read the
 * controller without a null check. Attach and detach start and stop the controller's auto player.
 * Touch dispatch decides whether the parent may intercept the gesture, and it pauses auto-play
 * while a finger is down.
 */
package com.jd.silk.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.viewpager.ViewPagerController;
import app.viewpager.ViewPagerState;

public class TNViewPager extends TNViewPagerBasic {
    public ViewPagerController controller;

    public TNViewPager(@NonNull Context context) {
        this(context, null);
    }

    public TNViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TNViewPager(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTnViewPagerControl(ViewPagerController controller) {
        this.controller = controller;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming specs are ignored. The children and the pager itself get exactly the width
        // and height last given by updateSize.
        measureChildren(
                View.MeasureSpec.makeMeasureSpec(Math.round(yogaWidth), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(Math.round(yogaHeight), View.MeasureSpec.EXACTLY));
        setMeasuredDimension(
                Math.round(yogaWidth),
                Math.round(yogaHeight));
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        final ViewPagerController controller = this.controller;
        // Auto-play starts on attach only if it is enabled and there are at least two pages.
        if (controller.pageAttrs.autoplay && controller.views.size() > 1) {
            controller.state.autoPlayer.start();
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        controller.state.autoPlayer.stop();
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        final ViewPagerController controller = this.controller;
        // With swiping disabled or a single page, no arbitration happens and the event goes
        // straight to super.
        if (!controller.pageAttrs.disableSwiping && controller.views.size() > 1) {
            final int action = ev.getAction();
            final TNViewPager pager = controller.pager;
            final ViewParent parent = pager.getParent();
            final ViewPagerState state = controller.state;
            if (parent != null) {
                final int ac = ev.getAction();
                final int dir = pager.getOrientation();
                // The down point is kept in state.offset (X) and state.downY (Y) as the gesture
                // origin, and the parent is blocked from stealing the first moves.
                if (ac == MotionEvent.ACTION_DOWN) {
                    state.offset = ev.getX();
                    state.downY = ev.getY();
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                if (ac == MotionEvent.ACTION_MOVE) {
                    final float dx = Math.abs(ev.getX() - state.offset);
                    final float dy = Math.abs(ev.getY() - state.downY);
                    // The parent gets the gesture back once the move runs mostly across the paging
                    // axis. For example, a horizontal pager with dx 5 and dy 20 releases the
                    // gesture to the parent. With dx 10 and dy 10 it keeps blocking the parent,
                    // because ties favour the pager.
                    if (dir == RecyclerView.HORIZONTAL && !(dx >= dy)) {
                        parent.requestDisallowInterceptTouchEvent(false);
                    } else if (dir == RecyclerView.VERTICAL && !(dy >= dx)) {
                        parent.requestDisallowInterceptTouchEvent(false);
                    }
                }
                // Releasing the lock at the end of a gesture lets the parent intercept the next
                // gesture from its start.
                if (ac == MotionEvent.ACTION_UP || ac == MotionEvent.ACTION_CANCEL) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
            }
            // This runs even when the pager has no parent. Auto-play is paused on DOWN and
            // restarted on UP or CANCEL.
            if (action == MotionEvent.ACTION_DOWN) {
                state.autoPlayer.stop();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                state.autoPlayer.start();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        ev.getAction();
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        ev.getAction();
        return super.onTouchEvent(ev);
    }

}
