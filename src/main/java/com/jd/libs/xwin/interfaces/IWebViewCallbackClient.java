package com.jd.libs.xwin.interfaces;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets a nested-scroll host take a web view's scroll and touch events first. The boolean methods
 * answer true when the host consumed the event.
 */
public interface IWebViewCallbackClient {

    void computeScroll(View view);

    boolean dispatchTouchEvent(MotionEvent event, View view);

    boolean onInterceptTouchEvent(MotionEvent event, View view);

    void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY, View view);

    void onScrollChanged(int l, int t, int oldl, int oldt, View view);

    boolean onTouchEvent(MotionEvent event, View view);

    boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
            int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent, View view);
}
