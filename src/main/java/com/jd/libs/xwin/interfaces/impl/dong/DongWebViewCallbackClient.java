/*
 * Forwards each touch, scroll and over-scroll hook that the core view raises to one wrapped
 * IWebViewCallbackClient, passing the arguments through unchanged. The wrapped client's boolean
 * answers are returned as the core view's own, so that client alone decides whether an event is
 * consumed.
 */
package com.jd.libs.xwin.interfaces.impl.dong;

import android.view.MotionEvent;
import android.view.View;

import com.jd.libs.xwin.interfaces.IWebViewCallbackClient;

/** Hands the core view's touch and scroll hooks on to the container's (nested scroll) client. */
public final class DongWebViewCallbackClient implements IWebViewCallbackClient {
    /**
     * None of the methods below checks this for null, so it must be set before any hook fires; a
     * null client would throw on the first touch or scroll.
     */
    public final IWebViewCallbackClient client;

    public DongWebViewCallbackClient(IWebViewCallbackClient client) {
        this.client = client;
    }

    @Override
    public void computeScroll(View view) {
        client.computeScroll(view);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event, View view) {
        return client.dispatchTouchEvent(event, view);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event, View view) {
        return client.onInterceptTouchEvent(event, view);
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY, View view) {
        client.onOverScrolled(scrollX, scrollY, clampedX, clampedY, view);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt, View view) {
        client.onScrollChanged(l, t, oldl, oldt, view);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, View view) {
        return client.onTouchEvent(event, view);
    }

    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent, View view) {
        // All ten arguments keep their order, so the client sees the core view's deltas, ranges
        // and over-scroll limits exactly as reported.
        return client.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent, view);
    }
}
