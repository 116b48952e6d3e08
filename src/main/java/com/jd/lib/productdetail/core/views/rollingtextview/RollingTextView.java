package com.jd.lib.productdetail.core.views.rollingtextview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A price that rolls: a new text slides up into place while the old one slides out above it.
 * Digits after the decimal point are drawn at the scale given by setScaleNum. The text baseline
 * follows a baseline view when one is set, so the roll lines up with the price it covers.
 */
public class RollingTextView extends View {

    /** How long (ms) a roll takes. */
    static final long ROLL_DURATION_MS = 300L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Animator.AnimatorListener> listeners = new ArrayList<>();
    private CharSequence oldText = "";
    private CharSequence text = "";
    private float scaleNum = 1f;
    private float progress = 1f;
    private TextView baseLineView;
    private ValueAnimator animator;

    public RollingTextView(Context context) {
        super(context);
    }

    public RollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RollingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The view whose text baseline this one draws on. */
    public void setBaseLineView(TextView view) {
        this.baseLineView = view;
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /** Text size in sp. */
    public void setTextSize(float sp) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    public void setTextStyle(Typeface typeface) {
        paint.setTypeface(typeface);
        invalidate();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** Scale of the part after the decimal point. */
    public void setScaleNum(float scale) {
        this.scaleNum = scale;
        invalidate();
    }

    /** Shows text; with animate the old text rolls out and the new one in. */
    public void setText(CharSequence newText, boolean animate) {
        if (animator != null) {
            animator.cancel();
        }
        oldText = text;
        text = newText == null ? "" : newText;
        if (!animate) {
            progress = 1f;
            requestLayout();
            invalidate();
            return;
        }
        progress = 0f;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ROLL_DURATION_MS);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        for (Animator.AnimatorListener listener : listeners) {
            animator.addListener(listener);
        }
        requestLayout();
        animator.start();
    }

    public CharSequence getText() {
        return text;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        int width = (int) Math.ceil(Math.max(measure(text), measure(oldText))) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float baseline = baseline();
        float lineHeight = paint.getFontMetrics().descent - paint.getFontMetrics().ascent;
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        if (progress < 1f) {
            draw(canvas, oldText, baseline - lineHeight * progress);
        }
        draw(canvas, text, baseline + lineHeight * (1f - progress));
        canvas.restore();
    }

    private float baseline() {
        if (baseLineView != null && baseLineView.getBaseline() > 0) {
            return baseLineView.getBaseline() + baseLineView.getTop() - getTop();
        }
        return getPaddingTop() - paint.getFontMetrics().ascent;
    }

    private float measure(CharSequence s) {
        String str = s.toString();
        int dot = str.indexOf('.');
        if (dot < 0) {
            return paint.measureText(str);
        }
        float size = paint.getTextSize();
        float whole = paint.measureText(str, 0, dot);
        paint.setTextSize(size * scaleNum);
        float decimals = paint.measureText(str, dot, str.length());
        paint.setTextSize(size);
        return whole + decimals;
    }

    private void draw(Canvas canvas, CharSequence s, float y) {
        String str = s.toString();
        int dot = str.indexOf('.');
        float x = getPaddingLeft();
        if (dot < 0) {
            canvas.drawText(str, x, y, paint);
            return;
        }
        canvas.drawText(str, 0, dot, x, y, paint);
        x += paint.measureText(str, 0, dot);
        float size = paint.getTextSize();
        paint.setTextSize(size * scaleNum);
        canvas.drawText(str, dot, str.length(), x, y, paint);
        paint.setTextSize(size);
    }
}
