/*
 * Implements the callback client by passing each touch, scroll and over-scroll hook to the
 * matching super_* method of the SDK WebView it was built with. Where the hook returns a value,
 * that method's result is returned. The View argument each hook receives is not used; every call
 * goes to the stored webView.
 */
package com.weltetia.web.sdk.client;

import android.view.MotionEvent;
import android.view.View;

import com.jd.libs.xwin.interfaces.IWebViewCallbackClient;
import com.weltetia.web.sdk.webkit.WebView;

/**
 * Gives the inner view's touch and scroll hooks their platform behaviour through the container's
 * super_* methods.
 */
public class DefaultWebViewCallbackClient implements IWebViewCallbackClient {
    /**
     * Target of every forwarded call; no method checks it for null.
     */
    public final WebView webView;

    public DefaultWebViewCallbackClient(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void computeScroll(View view) {
        webView.super_computeScroll();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event, View view) {
        // The boolean reports whether the event was consumed, as the super_ call decides.
        return webView.super_dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event, View view) {
        return webView.super_onInterceptTouchEvent(event);
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY, View view) {
        webView.super_onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt, View view) {
        webView.super_onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, View view) {
        return webView.super_onTouchEvent(event);
    }

    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent, View view) {
        // All eight scroll and range values and the touch flag pass through unchanged and in the
        // same order; only the trailing View is dropped.
        return webView.super_overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }
}
