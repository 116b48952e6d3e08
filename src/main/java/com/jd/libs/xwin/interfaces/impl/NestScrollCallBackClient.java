package com.jd.libs.xwin.interfaces.impl;

import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import com.jd.libs.xwin.interfaces.IProxyWeb;
import com.jd.libs.xwin.interfaces.IWebViewCallbackClient;
import com.jd.libs.xwin.interfaces.WebNestOnInterceptTouchEventListener;
import com.jd.libs.xwin.interfaces.WebNestOnTouchEventListener;

/**
 * The nested-scroll host's hold on a core web view: the host's listeners see touches first, the
 * page scrolls only while the host lets it, and a scroll animated by the host can be stopped.
 */
public class NestScrollCallBackClient implements IWebViewCallbackClient {
    private final IProxyWeb webView;
    private final OverScroller scroller;
    private boolean canScroll = true;
    public WebNestOnInterceptTouchEventListener interceptTouchListener;
    public WebNestOnTouchEventListener touchListener;

    public NestScrollCallBackClient(IProxyWeb webView) {
        this.webView = webView;
        this.scroller = new OverScroller(webView.getView().getContext());
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    /** Scrolls the page by dy with an animation that abortAnimatedScroll stops. */
    public void animatedScrollBy(int dy) {
        View view = webView.getView();
        scroller.startScroll(view.getScrollX(), view.getScrollY(), 0, dy);
        view.postInvalidateOnAnimation();
    }

    public void abortAnimatedScroll() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
    }

    @Override
    public void computeScroll(View view) {
        if (scroller.computeScrollOffset()) {
            view.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            view.postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event, View view) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event, View view) {
        return interceptTouchListener != null && interceptTouchListener.onInterceptTouchEvent(event);
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY, View view) {
        webView.proxy_onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt, View view) {
        webView.proxy_onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, View view) {
        if (touchListener != null && touchListener.onTouchEvent(event)) {
            return true;
        }
        // While the host holds the scroll, moves do not reach the page.
        return !canScroll && event.getActionMasked() == MotionEvent.ACTION_MOVE;
    }

    /** The view's own over-scroll, clamped to the ranges; nothing moves while the host holds the scroll. */
    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
            int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent, View view) {
        if (!canScroll) {
            return false;
        }
        int newX = scrollX + deltaX;
        int newY = scrollY + deltaY;
        int left = -maxOverScrollX, right = maxOverScrollX + scrollRangeX;
        int top = -maxOverScrollY, bottom = maxOverScrollY + scrollRangeY;
        boolean clampedX = newX > right || newX < left;
        boolean clampedY = newY > bottom || newY < top;
        newX = Math.max(left, Math.min(right, newX));
        newY = Math.max(top, Math.min(bottom, newY));
        webView.proxy_onOverScrolled(newX, newY, clampedX, clampedY);
        return clampedX || clampedY;
    }
}
