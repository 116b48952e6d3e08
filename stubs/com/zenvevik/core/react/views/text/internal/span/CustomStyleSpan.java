// Stand-in for the Taro native engine's font style span of text inputs: applies a Typeface style
// (Typeface.NORMAL, BOLD, ITALIC or BOLD_ITALIC) to the paint's typeface.
package com.zenvevik.core.react.views.text.internal.span;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class CustomStyleSpan extends MetricAffectingSpan {
    private final int style;

    public CustomStyleSpan(int style) {
        this.style = style;
    }

    public int getStyle() {
        return style;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(Typeface.create(paint.getTypeface(), style));
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(Typeface.create(paint.getTypeface(), style));
    }
}
