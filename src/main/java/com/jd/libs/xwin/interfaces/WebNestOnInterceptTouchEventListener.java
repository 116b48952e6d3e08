package com.jd.libs.xwin.interfaces;

import android.view.MotionEvent;

/**
 * Asked by a nested-scroll web view whether its parent takes a touch event first.
 */
public interface WebNestOnInterceptTouchEventListener {

    boolean onInterceptTouchEvent(MotionEvent event);
}
