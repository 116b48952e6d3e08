package com.weltetia.common.tn.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.TNPageRecyclerViewWrapperBasic;

import com.jd.silk.view.interfaces.TNViewTag;
import com.weltetia.common.tn.list.sticky.IHeaderAttachListener;
import com.weltetia.common.tn.list.sticky.IHeaderHost;

import app.tn.scroll.PageController;
import app.tn.scroll.TNRecyclerAdapter;

import app.tn.scroll2.PageScroller;
import app.tn.scroll2.PageTouchHelper;

/**
 * Recycler view that, when nested scrolling is on, links an outer list with the inner list
 * returned by touchHelper.getPageView(). Drags and flings past the end of one are carried on by
 * the other. setRecyclerControl must be called before any touch, scroll, fling or layout call,
 * because these read controller without a null check.
 */
public class TNPageRecyclerView extends TNPageRecyclerViewWrapperBasic implements TNViewTag, IHeaderAttachListener  {
    public PageController controller;

    public IHeaderHost headerHost;

    public TNPageRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public TNPageRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TNPageRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRecyclerControl(PageController controller) {
        this.controller = controller;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public final void smoothScrollToPosition(int position) {
        PageController controller = this.controller;
        // The outer list tells the controller about the target position before scrolling itself.
        if (controller.hasAdapterContent() && controller.isTemplateIdEmpty()) {
            controller.scrollToTop(position);
        }
        super.smoothScrollToPosition(position);
    }

    @Override
    public final void scrollToPosition(int position) {
        PageController controller = this.controller;
        if (controller.hasAdapterContent() && controller.isTemplateIdEmpty()) {
            controller.scrollToTop(position);
        }
        super.scrollToPosition(position);
    }

    @Override
    public final boolean fling(int velocityX, int velocityY) {
        // A list with a template id refuses to fling while detached and reports the fling as not
        // handled.
        if (controller.hasTemplateId() && !isAttachedToWindow()) {
            return false;
        }
        boolean result = super.fling(velocityX, velocityY);
        PageController controller = this.controller;
        if (controller.hasAdapterContent()) {
            if (controller.isTemplateIdEmpty()) {
                PageTouchHelper touchHelper = controller.edgeFlingHelper;
                // Remember a downward fling so it can be handed on to the inner list
                if (result && velocityY > 0) {
                    // flingState (distance scrolled) restarts at 0 so distance is counted from this fling. A
                    // rejected or upward fling sets velocity to 0, so nothing is handed on.
                    touchHelper.flingState = 0;
                    touchHelper.activePointerId = velocityY;
                } else {
                    touchHelper.activePointerId = 0;
                }
            } else if (controller.hasTemplateId()) {
                PageScroller scroller = controller.topFlingHelper;
                // Remember an upward fling so it can be handed on to the outer list
                if (result && velocityY < 0) {
                    scroller.scrollOffset = 0;
                    scroller.currentPage = velocityY;
                } else {
                    scroller.currentPage = 0;
                }
            }
        }
        return result;
    }

    @Override
    public final void updateSize(int yogaLeft, int yogaTop, int yogaWidth, int yogaHeight, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        super.updateSize(yogaLeft, yogaTop, yogaWidth, yogaHeight, paddingLeft, paddingTop, paddingRight, paddingBottom);
        PageController controller = this.controller;
        // Adapter padding is taken from controller.recyclerView's yoga padding, so items inset by
        // the same left and right amounts.
        TNPageRecyclerViewWrapperBasic recyclerView = controller.recyclerView;
        int yogaPaddingLeft = recyclerView.getYogaPaddingLeft();
        TNRecyclerAdapter adapter = controller.adapter;
        adapter.paddingStart = yogaPaddingLeft;
        adapter.paddingEnd = recyclerView.getYogaPaddingRight();
        recyclerView.getYogaPaddingTop();
        recyclerView.getYogaPaddingBottom();
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent e) {
        // Decision strings map to results: 0 calls super, 1 does not intercept, 2 intercepts.
        int result = -1;
        PageController controller = this.controller;
        String decision;
        if (controller.hasAdapterContent() && controller.isTemplateIdEmpty()) {
            PageTouchHelper touchHelper = controller.edgeFlingHelper;
            int x = (int) e.getRawX();
            int y = (int) e.getRawY();
            // downX and downY move only on non-move events, so on a move dx and dy are the
            // distance since the down. Example: down at y=500, move to y=530 gives dy=30.
            if (e.getAction() != MotionEvent.ACTION_MOVE) {
                touchHelper.downX = x;
                touchHelper.downY = y;
                decision = "intercept_call_super";
            } else {
                int dx = x - touchHelper.downX;
                int dy = y - touchHelper.downY;
                // Only a mostly vertical move beyond touchSlop counts; |dx| equal to |dy| counts
                // as vertical.
                if (Math.abs(dx) <= Math.abs(dy) && Math.abs(dy) > touchHelper.touchSlop) {
                    // If the outer list is at its end, an upward finger move (dy < 0) goes to a
                    // child that can still scroll down. Otherwise a downward move goes to a child
                    // that can still scroll up.
                    View child = touchHelper.getPageView();
                    // Leave a vertical drag to the inner list when it can still scroll in that direction
                    if (child != null && (!touchHelper.recyclerView.canScrollVertically(1) ? dy < 0 && child.canScrollVertically(1)
                            : dy > 0 && child.canScrollVertically(-1))) {
                        decision = "intercept_ignore_touch_event";
                    } else {
                        decision = "intercept_call_super";
                    }
                } else {
                    decision = "intercept_call_super";
                }
            }
        } else {
            decision = "intercept_call_super";
        }
        switch (decision) {
            case "intercept_call_super":
                result = 0;
                break;
            case "intercept_ignore_touch_event":
                result = 1;
                break;
            case "intercept_touch_event":
                result = 2;
                break;
            default:
                break;
        }
        switch (result) {
            case 0:
                return super.onInterceptTouchEvent(e);
            case 1:
                return false;
            case 2:
                return true;
            default:
                return super.onInterceptTouchEvent(e);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent e) {
        PageController controller = this.controller;
        Object outcome;
        handled: {
            if (controller.hasAdapterContent() && controller.isTemplateIdEmpty()) {
                PageTouchHelper touchHelper = controller.edgeFlingHelper;
                boolean canScrollDown = touchHelper.recyclerView.canScrollVertically(1);
                VelocityTracker velocityTracker = touchHelper.velocityTracker;
                if (!canScrollDown) {
                    TNPageRecyclerView child = touchHelper.getPageView();
                    if (child != null) {
                        // The outer list is at its end: drive the inner list with this drag
                        int deltaY = (int) (touchHelper.velocity - e.getRawY());
                        // deltaY is positive when the finger moves up: last raw y (velocity field) 800 to rawY 760
                        // gives 40 px of child scroll. An upward drag always goes to the child; a
                        // downward drag goes to it only while the child can scroll back up.
                        if (deltaY >= 0 || child.canScrollVertically(-1)) {
                            velocityTracker.addMovement(e);
                            if (e.getAction() == MotionEvent.ACTION_UP) {
                                // Velocity is in px per second, capped at maxFlingVelocity. It is
                                // negated because a finger moving up gives a negative yVelocity
                                // but needs a positive fling.
                                velocityTracker.computeCurrentVelocity(1000, touchHelper.maxFlingVelocity);
                                float yVelocity = velocityTracker.getYVelocity();
                                if (Math.abs(yVelocity) > touchHelper.minFlingVelocity) {
                                    child.fling(0, -(int) yVelocity);
                                }
                                velocityTracker.clear();
                            } else {
                                e.getRawY();
                                child.scrollBy(0, deltaY);
                            }
                            // scrollState totals what was passed to the child, so later events to
                            // this list can be shifted by it.
                            touchHelper.scrollState += deltaY;
                            touchHelper.velocity = e.getRawY();
                            touchHelper.isDragging = true;
                            outcome = "touch_event_consume";
                            break handled;
                        }
                    }
                }
                touchHelper.velocity = e.getRawY();
                if (touchHelper.isDragging) {
                    // Shift the event by the distance already passed to the inner list
                    outcome = MotionEvent.obtain(e.getDownTime(), e.getEventTime(), e.getAction(), e.getX(),
                            e.getY() + touchHelper.scrollState, e.getMetaState());
                } else {
                    if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
                        velocityTracker.clear();
                    }
                    outcome = "touch_event_call_super";
                }
            } else {
                outcome = "touch_event_call_super";
            }
        }
        if (outcome instanceof String) {
            String decision = outcome.toString();
            if (decision.equals("touch_event_call_super")) {
                return super.onTouchEvent(e);
            }
            if (decision.equals("touch_event_consume")) {
                return true;
            }
        }
        if (outcome instanceof MotionEvent) {
            MotionEvent shifted = (MotionEvent) outcome;
            // The shifted event is used only when its action index is valid. It was obtained here,
            // so it is recycled after use.
            int actionIndex = shifted.getActionIndex();
            int pointerCount = shifted.getPointerCount();
            if (actionIndex >= 0 && actionIndex < pointerCount) {
                boolean consumed = super.onTouchEvent(shifted);
                shifted.recycle();
                return consumed;
            }
            shifted.recycle();
            return super.onTouchEvent(e);
        }
        return super.onTouchEvent(e);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        PageController controller = this.controller;
        if (controller.hasAdapterContent()) {
            if (controller.isTemplateIdEmpty()) {
                PageTouchHelper touchHelper = controller.edgeFlingHelper;
                int action = ev.getAction();
                // A down clears any pending fling and drag state. An up or cancel clears drag
                // state so the next gesture starts unshifted.
                if (action != MotionEvent.ACTION_DOWN) {
                    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                        touchHelper.isDragging = false;
                        touchHelper.scrollState = 0;
                    }
                } else {
                    touchHelper.activePointerId = 0;
                    touchHelper.velocity = ev.getRawY();
                    touchHelper.isDragging = false;
                    touchHelper.scrollState = 0;
                    View child = touchHelper.getPageView();
                    if (child != null) {
                        TNPageRecyclerView list = touchHelper.recyclerView;
                        // Stop the outer list at its end while the inner list can still scroll back
                        if (!list.canScrollVertically(1) && child.canScrollVertically(-1)) {
                            list.stopScroll();
                        }
                    }
                }
            } else if (controller.hasTemplateId()) {
                PageScroller scroller = controller.topFlingHelper;
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    scroller.currentPage = 0;
                }
                int x = (int) ev.getRawX();
                int y = (int) ev.getRawY();
                // On a down dx and dy are 0, and 0 <= 0 holds. So at the top, the parent may
                // intercept again from the first event.
                if (ev.getAction() != MotionEvent.ACTION_MOVE) {
                    scroller.startPosition = x;
                    scroller.endPosition = y;
                }
                int dx = x - scroller.startPosition;
                int dy = y - scroller.endPosition;
                View view = scroller.recyclerView;
                // At the top and dragging vertically: let the parent intercept again
                if (!view.canScrollVertically(-1) && Math.abs(dx) <= Math.abs(dy) && view.getParent() != null) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public int getFirstChildPosition() {
        // Layout position of the first attached child, which is past 0 once the list has scrolled.
        return getChildLayoutPosition(getChildCount() > 0 ? getChildAt(0) : null);
    }

    public void setHeaderHost(IHeaderHost headerHost) {
        this.headerHost = headerHost;
    }

    public IHeaderHost getHeaderHost() {
        return headerHost;
    }
}
