/*
 * Frame layout that draws a fixed ring at its centre and a second ring that grows outward from it
 * while fading, driven by a looping ValueAnimator. The animator starts once the view has a
 * positive size, from either onSizeChanged or attach, and is cancelled and dropped on detach.
 * RippleUpdateListener writes each frame's radius and alpha into the public fields that onDraw
 * reads. When a finite repeat count runs out, the view hides itself.
 */
package com.weltetia.common.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.weltetia.common.DpiUtil;

public class RippleEffectLayout extends FrameLayout {
    /**
     * Current radius of the growing ring. While it is 0, onDraw skips that ring.
     */
    public float pulseRadius;
    public float minRadius;
    public float maxRadius;
    public int pulseAlpha = 255;
    public float strokeWidth;
    public Paint ringPaint;
    public Paint pulsePaint;
    public float padding;
    public ValueAnimator rippleAnimator;
    /**
     * -1 equals ValueAnimator.INFINITE, so by default the animation never ends and the end
     * listener never hides the view.
     */
    public int repeatCount = -1;
    public static final int ZERO_INDEX = 0;
    public final AnimatorListenerAdapter animatorEndListener = new AnimatorListenerAdapter() {
        @Override
        public final void onAnimationEnd(Animator animation) {
            setVisibility(GONE);
        }
    };
    /**
     * Prevents a second start when both onSizeChanged and onAttachedToWindow see a positive size.
     */
    public boolean animationStarted = false;

    public RippleEffectLayout(Context context) {
        super(context);
        init();
    }

    public RippleEffectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RippleEffectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        // FrameLayout skips onDraw by default, so the rings would not be painted without this.
        setWillNotDraw(false);
        strokeWidth = DpiUtil.dip2px(getContext(), 1);
        padding = DpiUtil.dip2px(getContext(), 5);
        int color = Color.parseColor("#FF0F23");
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setColor(color);
        pulsePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pulsePaint.setStyle(Paint.Style.STROKE);
        pulsePaint.setStrokeWidth(strokeWidth);
        pulsePaint.setColor(color);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a 100 by 100 px view with 10 px padding and a 2 px stroke gives minRadius 40
        // and maxRadius 47. The pulse then starts on the fixed ring and grows 7 px outward.
        minRadius = Math.min(w, h) / 2.0f - padding;
        maxRadius = Math.min(w, h) / 2.0f - strokeWidth * 1.5f;
        maybeStartRipple(w, h);
    }

    private void maybeStartRipple(int w, int h) {
        if (!animationStarted && w > 0 && h > 0) {
            animationStarted = true;
            startRipple();
        }
    }

    public final void startRipple() {
        if (rippleAnimator != null) {
            // The end listener is removed before cancel because cancelling calls onAnimationEnd,
            // which would otherwise hide the view.
            rippleAnimator.removeListener(animatorEndListener);
            rippleAnimator.cancel();
        }
        // The range is read here, so the radii must be set before this call. Later size changes do
        // not alter a running animator.
        rippleAnimator = ValueAnimator.ofFloat(minRadius, maxRadius);
        rippleAnimator.setDuration(2_000);
        rippleAnimator.setRepeatCount(repeatCount);
        rippleAnimator.setInterpolator(new LinearInterpolator());
        rippleAnimator.addUpdateListener(new RippleUpdateListener(this));
        rippleAnimator.addListener(animatorEndListener);
        rippleAnimator.start();
    }

    public void setRippleRepeatCount(int repeat) {
        this.repeatCount = repeat;
        if (rippleAnimator != null) {
            rippleAnimator.setRepeatCount(repeat);
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        maybeStartRipple(getWidth(), getHeight());
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (rippleAnimator != null) {
            // A ripple still running when detached is started again on reattach.
            if (rippleAnimator.isStarted()) {
                animationStarted = false;
            }
            rippleAnimator.removeListener(animatorEndListener);
            rippleAnimator.cancel();
            rippleAnimator = null;
        }
    }

    @Override
    public final void onDraw(@NonNull Canvas canvas) {
        int widthPx = getWidth();
        int heightPx = getHeight();
        float cx = widthPx / 2.0f;
        float cy = heightPx / 2.0f;
        // Same value as minRadius, recomputed from the current size.
        float radius = Math.min(widthPx, heightPx) / 2.0f - padding;
        if (pulseRadius > 0) {
            pulsePaint.setAlpha(pulseAlpha);
            canvas.drawCircle(cx, cy, pulseRadius, pulsePaint);
        }
        ringPaint.setAlpha(255);
        canvas.drawCircle(cx, cy, radius, ringPaint);
    }
}
