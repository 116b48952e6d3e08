package com.jd.lib.productdetail.couponlayer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.jd.lib.productdetail.core.utils.PDUtils;

/**
 * A selected price tab of the coupon layer: its top corners are rounded, and the side that meets
 * the unselected tabs curves into them (both sides for the middle tab). It is filled with a
 * top-to-bottom shader gradient and outlined with a top-to-bottom border gradient. The cover line
 * on its side shows only while the tab shows.
 */
public class PdTabCView extends FrameLayout {

    /** Corner radius (dp) of the tab. */
    static final float RADIUS_DP = 8f;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean left = true;
    private boolean middle;
    private View coverView;
    private int colorStart, colorEnd;
    private int shaderStart, shaderEnd;

    public PdTabCView(Context context) {
        this(context, null);
    }

    public PdTabCView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(PDUtils.dip2px(context, 1f));
    }

    /** True for the left tab (its right side curves), false for the right tab. */
    public void setLeft(boolean left) {
        this.left = left;
        invalidate();
    }

    /** True for the middle tab (both sides curve). */
    public void setMiddle(boolean middle) {
        this.middle = middle;
        invalidate();
    }

    /** The cover line that shows together with this tab. */
    public void setCoverView(View coverView) {
        this.coverView = coverView;
        if (coverView != null) {
            coverView.setVisibility(getVisibility());
        }
    }

    /** The border gradient, top to bottom. */
    public void setColor(int start, int end) {
        colorStart = start;
        colorEnd = end;
        invalidate();
    }

    /** The fill gradient, top to bottom. */
    public void setShaderColor(int start, int end) {
        shaderStart = start;
        shaderEnd = end;
        invalidate();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (coverView != null) {
            coverView.setVisibility(visibility);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        float r = PDUtils.dip2px(getContext(), RADIUS_DP);
        path.reset();
        boolean curveLeft = middle || !left;
        boolean curveRight = middle || left;
        path.moveTo(curveLeft ? -r : 0, h);
        if (curveLeft) {
            path.quadTo(0, h, 0, h - r);
        }
        path.lineTo(0, r);
        path.arcTo(new RectF(0, 0, 2 * r, 2 * r), 180, 90);
        path.lineTo(w - r, 0);
        path.arcTo(new RectF(w - 2 * r, 0, w, 2 * r), 270, 90);
        path.lineTo(w, curveRight ? h - r : h);
        if (curveRight) {
            path.quadTo(w, h, w + r, h);
        }
        fillPaint.setShader(new LinearGradient(0, 0, 0, h, shaderStart, shaderEnd, Shader.TileMode.CLAMP));
        strokePaint.setShader(new LinearGradient(0, 0, 0, h, colorStart, colorEnd, Shader.TileMode.CLAMP));
        canvas.drawPath(path, fillPaint);
        canvas.drawPath(path, strokePaint);
        super.onDraw(canvas);
    }
}
