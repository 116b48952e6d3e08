package com.weltetia.common.XView2.animation.shine;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * A band of light swept across a target rectangle (clipped to its rounded corners). The band is
 * shineWidth wide, runs at angle degrees (or straight down with a vertical gradient) and fades from
 * its centre to its edges through centre, half and edge alpha. shineOffset is the band's position
 * along the sweep: 0 puts its centre on the target's starting corner, width + height (for the -45
 * degree diagonal) on the opposite one; the animator moves it from -shineSpan to past the far corner.
 */
public class ShineView extends View {
    public int shineWidth;
    public int shineColor = Color.WHITE;
    public float angle = -45.0f;
    public long duration = 1500L;
    /** Position of the band's centre along the sweep, in px. */
    public float shineOffset;
    /** How far the band reaches beyond its centre: the sweep starts and ends this far outside. */
    public float shineSpan;
    public Rect targetRect;
    public ValueAnimator animator;

    private float edgeAlpha;
    private float halfAlpha = 0.2f;
    private float centerAlpha = 0.4f;
    private boolean verticalGradient;
    private float cornerRadius;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();

    public ShineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEdgeAlpha(float alpha) {
        this.edgeAlpha = alpha;
    }

    public void setHalfAlpha(float alpha) {
        this.halfAlpha = alpha;
    }

    public void setCenterAlpha(float alpha) {
        this.centerAlpha = alpha;
    }

    /** True: the band lies horizontally and sweeps from top to bottom, whatever the angle. */
    public void setVerticalGradient(boolean vertical) {
        this.verticalGradient = vertical;
    }

    /** The area the band sweeps (in this view's coordinates), with its corner radius in px. */
    public void setTargetRect(Rect rect, int radius) {
        this.targetRect = rect == null ? null : new Rect(rect);
        this.cornerRadius = radius;
        this.shineSpan = shineWidth / 2f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect target = targetRect;
        if (target == null || target.isEmpty() || shineWidth <= 0) {
            return;
        }
        // Unit direction of the sweep and the factor that turns shineOffset into a distance along it.
        double radians = Math.toRadians(verticalGradient ? -90.0 : angle);
        float ux = (float) Math.cos(radians);
        float uy = (float) -Math.sin(radians);
        float scale = Math.abs(ux) + Math.abs(uy);
        float startX = ux >= 0 ? target.left : target.right;
        float startY = uy >= 0 ? target.top : target.bottom;
        float centre = shineOffset / scale;
        float half = shineWidth / 2f;
        float x0 = startX + ux * (centre - half);
        float y0 = startY + uy * (centre - half);
        float x1 = startX + ux * (centre + half);
        float y1 = startY + uy * (centre + half);
        int[] colors = {
                withAlpha(edgeAlpha), withAlpha(halfAlpha), withAlpha(centerAlpha), withAlpha(halfAlpha), withAlpha(edgeAlpha)
        };
        float[] stops = {0f, 0.25f, 0.5f, 0.75f, 1f};
        paint.setShader(new LinearGradient(x0, y0, x1, y1, colors, stops, Shader.TileMode.CLAMP));
        clip.reset();
        clip.addRoundRect(new RectF(target), cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        // Only the band itself is filled: beyond it the clamped gradient would tint the whole target.
        Path band = new Path();
        float nx = -uy * (target.width() + target.height());
        float ny = ux * (target.width() + target.height());
        band.moveTo(x0 + nx, y0 + ny);
        band.lineTo(x1 + nx, y1 + ny);
        band.lineTo(x1 - nx, y1 - ny);
        band.lineTo(x0 - nx, y0 - ny);
        band.close();
        canvas.drawPath(band, paint);
        canvas.restore();
    }

    private int withAlpha(float alpha) {
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
        return Color.argb(a, Color.red(shineColor), Color.green(shineColor), Color.blue(shineColor));
    }
}
