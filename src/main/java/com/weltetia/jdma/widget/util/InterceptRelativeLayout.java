/*
 * Returning true from onInterceptTouchEvent sends each gesture, from ACTION_DOWN on, to the
 * layout's own onTouchEvent. The constructors only pass through to RelativeLayout.
 */
package com.weltetia.jdma.widget.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/** RelativeLayout that takes every touch itself, so its children never get one. */
public class InterceptRelativeLayout extends RelativeLayout {
    public InterceptRelativeLayout(Context context) {
        super(context);
    }

    public InterceptRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
