package com.weltetia.common.kepler;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The back-to-caller float button. The user drags it up and down; a touch that does not move past
 * the touch slop is a tap and goes to its click listener.
 */
public class DragView extends FrameLayout {
    private final int touchSlop;
    private boolean dragged;
    private float downRawY;
    private float downY;

    public DragView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = false;
                downRawY = event.getRawY();
                downY = getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getRawY() - downRawY;
                if (!dragged && Math.abs(dy) < touchSlop) {
                    return true;
                }
                dragged = true;
                // The button stays inside its parent.
                float maxY = getParent() instanceof android.view.View ? ((android.view.View) getParent()).getHeight() - getHeight() : downY + dy;
                setY(Math.max(0, Math.min(downY + dy, maxY)));
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
