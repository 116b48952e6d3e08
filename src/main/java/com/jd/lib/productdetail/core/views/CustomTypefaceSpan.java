package com.jd.lib.productdetail.core.views;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Draws and measures its text in the given typeface (the price font of the coupon layer); a null
 * typeface leaves the text's own.
 */
public class CustomTypefaceSpan extends TypefaceSpan {
    private final Typeface newType;

    public CustomTypefaceSpan(String family, Typeface type) {
        super(family);
        this.newType = type;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        apply(ds, newType);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint, newType);
    }

    private static void apply(Paint paint, Typeface tf) {
        if (tf != null) {
            paint.setTypeface(tf);
        }
    }
}
