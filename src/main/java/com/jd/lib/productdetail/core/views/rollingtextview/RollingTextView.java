/*
 * setText keeps the previous text, resets progress and posts a ValueAnimator that moves progress
 * from 0 to 1. onDraw walks both texts index by index, using that progress to slide each changed
 * character up by one line height. onMeasure reserves the wider of the two texts, so neither side
 * is cut off during the roll. scaleAt, charWidth and the draw loop all briefly change the single
 * shared paint's text size and then set it back.
 */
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

import java.util.ArrayList;
import java.util.List;

/**
 * A one-line price text whose characters roll vertically from the old text to the new one. Characters before the
 * first digit and from the decimal point on are drawn at the scale given by setScaleNum. When a baseline view is
 * set, the text sits on that view's baseline.
 */
public class RollingTextView extends View {
    private static final long DURATION = 500L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Animator.AnimatorListener> animatorListeners = new ArrayList<>();
    /**
     * Kept after the roll ends, so the measured width stays the wider of the old and new text
     * until the next setText.
     */
    private CharSequence oldText = "";
    private CharSequence text = "";
    private float scaleNum = 1f;
    /**
     * 1 means settled: onDraw then draws only the new text.
     */
    private float progress = 1f;
    private View baseLineView;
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

    /** Cancels a running roll; the listeners are told of the cancel and the end. */
    public static void stopAnim(RollingTextView view) {
        if (view.animator != null) {
            view.animator.cancel();
        }
    }

    /** Starts a roll animator posted to run later. */
    public static void runAnimator(ValueAnimator animator) {
        animator.start();
    }

    public void setBaseLineView(View view) {
        baseLineView = view;
        requestLayout();
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        if (listener != null) {
            animatorListeners.add(listener);
        }
    }

    /** Text size in scaled pixels, as TextView's. */
    public void setTextSize(float size) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    public void setTextStyle(Typeface typeface) {
        paint.setTypeface(typeface);
        requestLayout();
        invalidate();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setScaleNum(float scale) {
        scaleNum = scale;
        requestLayout();
        invalidate();
    }

    /** Shows the text; with animate, each changed character rolls up from the old one. */
    public CharSequence getText() {
        return text;
    }

    public void setText(CharSequence newText, boolean animate) {
        // Cancels a running roll first, so its listeners hear the cancel before the texts change
        // underneath it.
        stopAnim(this);
        oldText = text;
        text = newText == null ? "" : newText;
        requestLayout();
        if (!animate) {
            progress = 1f;
            invalidate();
            return;
        }
        progress = 0f;
        ValueAnimator rolling = ValueAnimator.ofFloat(0f, 1f);
        rolling.setDuration(DURATION);
        rolling.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        // Only listeners added before this call are attached to this roll.
        for (Animator.AnimatorListener listener : animatorListeners) {
            rolling.addListener(listener);
        }
        animator = rolling;
        // Posted, so it starts after the layout that requestLayout asked for; the identity check
        // stops a roll from starting once a later setText has replaced it.
        post(() -> {
            if (animator == rolling) {
                runAnimator(rolling);
            }
        });
    }

    /**
     * For "¥12.50" the first digit is at 1 and the point at 3, so indexes 0, 3, 4 and 5 get
     * scaleNum. With no digit, firstDigit stays -1 and only characters from the point on are
     * scaled.
     */
    private float scaleAt(CharSequence s, int index) {
        int firstDigit = -1;
        int point = -1;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (firstDigit < 0 && Character.isDigit(c)) {
                firstDigit = i;
            }
            if (point < 0 && c == '.') {
                point = i;
            }
        }
        boolean small = index < firstDigit || (point >= 0 && index >= point);
        return small ? scaleNum : 1f;
    }

    /**
     * Measures at the scaled size, then restores the base size so later measuring and drawing
     * start from it.
     */
    private float charWidth(CharSequence s, int index) {
        float size = paint.getTextSize();
        paint.setTextSize(size * scaleAt(s, index));
        float width = paint.measureText(s, index, index + 1);
        paint.setTextSize(size);
        return width;
    }

    private float textWidth(CharSequence s) {
        float width = 0f;
        for (int i = 0; i < s.length(); i++) {
            width += charWidth(s, i);
        }
        return width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int width = (int) Math.ceil(Math.max(textWidth(text), textWidth(oldText))) + getPaddingLeft() + getPaddingRight();
        // One line at full size: descent minus ascent, plus padding.
        int height = (int) Math.ceil(metrics.descent - metrics.ascent) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float baseline() {
        if (baseLineView != null && baseLineView.getBaseline() >= 0) {
            // Both tops are relative to each view's parent, so this puts the text on the other
            // view's baseline when the two share a parent.
            return baseLineView.getTop() + baseLineView.getBaseline() - getTop();
        }
        // getBaseline returns -1 when a view has none; the text then sits one ascent below the top
        // padding.
        return getPaddingTop() - paint.getFontMetrics().ascent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float lineHeight = paint.getFontMetrics().descent - paint.getFontMetrics().ascent;
        float baseY = baseline();
        float size = paint.getTextSize();
        float x = getPaddingLeft();
        int count = Math.max(text.length(), oldText.length());
        canvas.save();
        // Clips to the view, so a character still below the line while rolling in is hidden.
        canvas.clipRect(0, 0, getWidth(), getHeight());
        for (int i = 0; i < count; i++) {
            boolean hasNew = i < text.length();
            boolean hasOld = i < oldText.length();
            // A missing character counts as a space, so extra characters in a longer or shorter
            // text always roll in or out.
            char newChar = hasNew ? text.charAt(i) : ' ';
            char oldChar = hasOld ? oldText.charAt(i) : ' ';
            // Uses the new character's width where one exists, else the old one's, so trailing old
            // characters still move x on.
            float width = hasNew ? charWidth(text, i) : charWidth(oldText, i);
            if (progress >= 1f || newChar == oldChar) {
                if (hasNew) {
                    paint.setTextSize(size * scaleAt(text, i));
                    canvas.drawText(text, i, i + 1, x, baseY, paint);
                }
            } else {
                // With a line height of 40 and progress 0.25, the old character is drawn at
                // baseY−10 and the new one at baseY+30, reaching the baseline at progress 1.
                float shift = lineHeight * progress;
                if (hasOld) {
                    paint.setTextSize(size * scaleAt(oldText, i));
                    canvas.drawText(oldText, i, i + 1, x, baseY - shift, paint);
                }
                if (hasNew) {
                    paint.setTextSize(size * scaleAt(text, i));
                    canvas.drawText(text, i, i + 1, x, baseY + lineHeight - shift, paint);
                }
            }
            paint.setTextSize(size);
            x += width;
        }
        canvas.restore();
    }
}
