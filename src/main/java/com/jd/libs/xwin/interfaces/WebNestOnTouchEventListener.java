package com.jd.libs.xwin.interfaces;

import android.view.MotionEvent;

/**
 * Told of the touch events a nested-scroll web view receives; true when it consumed one.
 */
public interface WebNestOnTouchEventListener {

    boolean onTouchEvent(MotionEvent event);
}
