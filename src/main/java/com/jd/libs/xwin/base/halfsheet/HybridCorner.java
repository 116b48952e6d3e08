package com.jd.libs.xwin.base.halfsheet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The panel of a half sheet: its content is clipped to rounded corners.
 */
public class HybridCorner extends FrameLayout {

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    /** Radii in px: top left, top right, bottom left, bottom right. */
    private final float[] radii = new float[8];

    public HybridCorner(Context context) {
        super(context);
    }

    public HybridCorner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rounds the corners by the given radii in px.
     */
    public void setRadius(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        radii[0] = radii[1] = topLeft;
        radii[2] = radii[3] = topRight;
        radii[4] = radii[5] = bottomRight;
        radii[6] = radii[7] = bottomLeft;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        clipPath.reset();
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
