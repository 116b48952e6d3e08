/*
 * Clips a frame's children to a rounded rectangle whose four corner radii are set separately.
 * setRadius fills the radius table and asks for a redraw, and dispatchDraw rebuilds the clip path
 * from the current size on every draw, so a resize needs no extra call.
 */
package com.weltetia.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout whose content is clipped to rounded corners, each corner with its own radius in px.
 */
public class JDCornerFrameLayout extends FrameLayout {
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    /**
     * Four x/y pairs in Path order: top left, top right, bottom right, bottom left. All are zero
     * until setRadius, which gives square corners.
     */
    private final float[] radii = new float[8];

    public JDCornerFrameLayout(Context context) {
        super(context);
    }

    public JDCornerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JDCornerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Corner radii in px: top left, top right, bottom left, bottom right. */
    public void setRadius(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        // Bottom right goes in slots 4 and 5 and bottom left in 6 and 7, because Path walks the
        // corners clockwise, unlike the parameter order.
        radii[0] = radii[1] = topLeft;
        radii[2] = radii[3] = topRight;
        radii[4] = radii[5] = bottomRight;
        radii[6] = radii[7] = bottomLeft;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
        // The clip is undone after the children draw, so it shapes only them and nothing drawn
        // later on this canvas.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
