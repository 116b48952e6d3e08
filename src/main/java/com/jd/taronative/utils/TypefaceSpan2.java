/*
 * A text span that sets one typeface on the paint for both drawing and measuring.
 */
package com.jd.taronative.utils;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws and measures the spanned text in the given typeface.
 */
public final class TypefaceSpan2 extends MetricAffectingSpan {
    private final Typeface typeface;

    public TypefaceSpan2(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        // Setting it again while measuring makes layout size the text in this font rather than the
        // paint's previous one.
        paint.setTypeface(typeface);
    }
}
