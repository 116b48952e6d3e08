package com.jd.silk.yoga.text;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import androidx.annotation.NonNull;

/**
 * Letter spacing in em (the spacing in px divided by the font size).
 */
public class CustomLetterSpacingSpan extends MetricAffectingSpan {
    private final float letterSpacing;

    public CustomLetterSpacingSpan(float letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setLetterSpacing(letterSpacing);
    }

    @Override
    public void updateMeasureState(@NonNull TextPaint paint) {
        paint.setLetterSpacing(letterSpacing);
    }
}
