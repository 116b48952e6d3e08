/*
 * Draws the ring as one arc starting at twelve o'clock whose sweep is value/maxValue of a full
 * turn, inset by half the stroke so the rounded stroke stays inside the padding. setValue and
 * setGradientColors only store and invalidate, and onDraw recomputes the bounds and shader on
 * every frame, so size or colour changes need no extra call.
 */
package com.jd.aips.verify.face.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * Progress ring around the face preview: an arc from the top, clockwise, whose sweep is value out
 * of maxValue, painted with a sweep gradient of the given colours.
 */
public class CircleProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final float maxValue = 100f;
    private float value;
    /**
     * Default two-colour gradient, used until setGradientColors replaces the array.
     */
    private int[] gradientColors = {Color.parseColor("#ff4ee4a4"), Color.parseColor("#ff1db270")};

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is 6dp turned into pixels, so a density of 3 gives an 18px stroke.
        paint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
    }

    public float getMaxValue() {
        return maxValue;
    }

    public float getValue() {
        return value;
    }

    /** Sets the ring's value, kept within 0..maxValue. */
    public void setValue(float value) {
        // Values are clamped rather than rejected: 150 becomes 100 and -5 becomes 0.
        this.value = Math.max(0f, Math.min(maxValue, value));
        invalidate();
    }

    public void setGradientColors(int[] colors) {
        gradientColors = colors;
        invalidate();
    }

    /** Empties the ring. */
    public void reset() {
        setValue(0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so without this inset half of it would be cut off at
        // the view's edges.
        float half = paint.getStrokeWidth() / 2;
        bounds.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        // Nothing is drawn before layout gives the view a size, or while the value is 0.
        if (bounds.width() <= 0 || bounds.height() <= 0 || value <= 0) {
            return;
        }
        paint.setShader(new SweepGradient(bounds.centerX(), bounds.centerY(), gradientColors, null));
        // An angle of -90 degrees is twelve o'clock; a value of 25 sweeps 90 degrees and ends at
        // three o'clock.
        canvas.drawArc(bounds, -90f, 360f * value / maxValue, false, paint);
    }
}
