// Stand-in for the Taro native engine's letter-spacing span of text inputs: sets the paint's
// letter spacing (in em).
package com.zenvevik.core.react.views.text.internal.span;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class CustomLetterSpacingSpan extends MetricAffectingSpan {
    private final float spacing;

    public CustomLetterSpacingSpan(float spacing) {
        this.spacing = spacing;
    }

    public float getSpacing() {
        return spacing;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setLetterSpacing(spacing);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setLetterSpacing(spacing);
    }
}
