/*
 * Clips this RelativeLayout's drawing to its own bounds, rounding the top two corners and leaving
 * the bottom corners square. The radius is given in dp and is turned into pixels once, when the
 * view is built. onDraw then rebuilds the clip path from the current width and height on every
 * frame, so the shape follows size changes.
 */
package com.weltetia.app.mall.bundle.nortenor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import util.ActivityUtil;

public class CashierRoundCornerRelativeLayout extends RelativeLayout {
    /**
     * Holds 25 dp until init runs, and holds pixels after that.
     */
    public float cornerRadius = 25;
    public Path path;
    public RectF rect;

    public CashierRoundCornerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CashierRoundCornerRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        path = new Path();
        rect = new RectF();
        int radiusPx;
        // dp -> px
        synchronized (ActivityUtil.class) {
            // Adding 0.5f before the int cast rounds to the nearest pixel. At density 2.625, for
            // example, 65.625 + 0.5 = 66.125, which becomes 66.
            radiusPx = (int) (cornerRadius * context.getResources().getDisplayMetrics().density + 0.5f);
        }
        cornerRadius = radiusPx;
        // ViewGroups skip onDraw by default, so without this call the clip would never be applied.
        setWillNotDraw(false);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (null != canvas) {
            rect.set(0, 0, getWidth(), getHeight());
            path.reset();
            // only the top corners are rounded
            float[] radiusArray = {cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0};
            path.addRoundRect(rect, radiusArray, Path.Direction.CW);
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }
}
