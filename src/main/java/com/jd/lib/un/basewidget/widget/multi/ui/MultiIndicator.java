/*
 * Draws a bar lineHeight pixels tall between the left and right fields, and animates those two
 * edges from one tag view's span to another's. moveBetween reads the start and end edges from the
 * views' current layout. A 200 ms ValueAnimator then blends both edges on each frame and
 * invalidates, so onDraw repaints. The edges come from getLeft/getRight, which are relative to
 * each view's parent, so they are only meaningful once the tags have been laid out.
 */
package com.jd.lib.un.basewidget.widget.multi.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The line under the selected level tag. It slides (and, with needChangeWidth, resizes) from the
 * previous tag to the new one.
 */
public class MultiIndicator extends View {
    private static final long MOVE_DURATION = 200;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean needChangeWidth;
    /** Line height in pixels. */
    private int lineHeight = 3;
    /**
     * Both edges start at 0, so onDraw draws nothing until the first moveBetween gives right >
     * left.
     */
    private float left;
    private float right;

    public MultiIndicator(Context context) {
        this(context, null);
    }

    public MultiIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xffff0000);
    }

    public void setNeedChangeWidth(boolean needChangeWidth) {
        this.needChangeWidth = needChangeWidth;
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setHeight(int heightPx) {
        this.lineHeight = heightPx;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec as usual, but height ignores heightMeasureSpec and is
        // always lineHeight, which is why setHeight calls requestLayout rather than invalidate.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), lineHeight);
    }

    /** Moves the line from under from to under to; a missing from starts it at to. */
    public void moveBetween(View from, View to) {
        if (to == null) {
            return;
        }
        final float startLeft = from != null ? from.getLeft() : to.getLeft();
        // Without needChangeWidth the bar starts at from's left but already has to's width, so
        // only its position animates; e.g. from spans 0–100 and to spans 150–210: the start is
        // 0–60 and the end is 150–210.
        final float startRight = from != null ? (needChangeWidth ? from.getRight() : from.getLeft() + to.getWidth()) : to.getRight();
        final float endLeft = to.getLeft();
        final float endRight = to.getRight();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(MOVE_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                // Linear blend of both edges: at f = 0.5 in the example above, left = 0 + 150 ×
                // 0.5 = 75 and right = 60 + 150 × 0.5 = 135.
                left = startLeft + (endLeft - startLeft) * f;
                right = startRight + (endRight - startRight) * f;
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips empty or inverted spans, including the initial 0/0 state.
        if (right > left) {
            canvas.drawRect(left, 0, right, lineHeight, paint);
        }
    }
}
