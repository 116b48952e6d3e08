/*
 * Routes the touch and scroll hooks of the platform WebView to an optional callback client,
 * passing this view along with each call; with no client set, each hook runs the platform
 * behaviour directly. The super* methods reach the platform implementations directly. A client can
 * use them to run the default behaviour after taking over a hook, because calling the overridden
 * method would route the call back to the client. The size and scroll-range overrides only forward
 * to the platform.
 */
package com.weltetia.web.sdk.client;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jd.libs.xwin.interfaces.IWebViewCallbackClient;

/**
 * The system WebView behind the SDK's WebView: touch and scroll hooks go through the callback
 * client, which calls back the super* methods for the platform behaviour.
 */
public class SystemWebView extends android.webkit.WebView {
    /**
     * Null means no client. It can be swapped at any time, and each hook reads it afresh on every
     * call, so a change applies from the next event.
     */
    public IWebViewCallbackClient callbackClient;

    public SystemWebView(Context context, AttributeSet attrs, IWebViewCallbackClient client) {
        super(context, attrs);
        callbackClient = client;
    }

    public void setWebViewCallbackClient(IWebViewCallbackClient client) {
        callbackClient = client;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Once a client is set, the platform dispatch runs only if the client calls
        // superDispatchTouchEvent, and the framework sees the client's return value.
        return callbackClient != null ? callbackClient.dispatchTouchEvent(event, this) : super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return callbackClient != null ? callbackClient.onInterceptTouchEvent(event, this) : super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return callbackClient != null ? callbackClient.onTouchEvent(event, this) : super.onTouchEvent(event);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                   int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        if (callbackClient != null) {
            // The client receives the full over-scroll request plus this view, and its boolean is
            // returned to the framework as the clamped-or-not answer.
            return callbackClient.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                    maxOverScrollX, maxOverScrollY, isTouchEvent, this);
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public void computeScroll() {
        if (callbackClient != null) {
            // With a client set, the platform computeScroll runs only if the client calls
            // superComputeScroll.
            callbackClient.computeScroll(this);
        } else {
            super.computeScroll();
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        if (callbackClient != null) {
            callbackClient.onOverScrolled(scrollX, scrollY, clampedX, clampedY, this);
        } else {
            super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (callbackClient != null) {
            callbackClient.onScrollChanged(l, t, oldl, oldt, this);
        } else {
            super.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Calls the platform method, bypassing the client. A client must use these methods rather than
     * the overridden ones, which would hand the call back to itself and recurse.
     */
    public boolean superDispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    public boolean superOnInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    public boolean superOnTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public boolean superOverScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                     int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    public void superComputeScroll() {
        super.computeScroll();
    }

    public void superOnOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    public void superOnScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public void onSizeChanged(int w, int h, int ow, int oh) {
        // Only forwards to the platform; the client has no hook for size or scroll-range queries.
        super.onSizeChanged(w, h, ow, oh);
    }

    @Override
    public int computeHorizontalScrollExtent() {
        return super.computeHorizontalScrollExtent();
    }

    @Override
    public int computeHorizontalScrollOffset() {
        return super.computeHorizontalScrollOffset();
    }

    @Override
    public int computeHorizontalScrollRange() {
        return super.computeHorizontalScrollRange();
    }

    @Override
    public int computeVerticalScrollExtent() {
        return super.computeVerticalScrollExtent();
    }

    @Override
    public int computeVerticalScrollOffset() {
        return super.computeVerticalScrollOffset();
    }

    @Override
    public int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }
}
