package com.jd.lib.productdetail.couponlayer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A vertical dashed line down the middle of the view, parting a coupon's face value from its text. */
public class PdCouponVerticalDashedLineView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PdCouponVerticalDashedLineView(Context context) {
        this(context, null);
    }

    public PdCouponVerticalDashedLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
    }

    /** Length (px) of a dash and of the gap after it. */
    public void setDashWidth(int dash, int gap) {
        paint.setPathEffect(new DashPathEffect(new float[]{dash, gap}, 0));
        invalidate();
    }

    public void setStrokeWidth(int width) {
        paint.setStrokeWidth(width);
        invalidate();
    }

    public void setPaintColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2f;
        canvas.drawLine(x, 0, x, getHeight(), paint);
    }
}
