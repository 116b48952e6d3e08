/*
 * A LineHeightSpan that sets every line to exactly mHeight. It scales the descent by mHeight over
 * the current height and places the ascent mHeight above it.
 */
package com.weltetia.common.XView2.utils;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

public class LZFixedLineHeightSpan implements LineHeightSpan {

    private final int mHeight;

    public LZFixedLineHeightSpan(int size, int limit) {
        this.mHeight = size;
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight,
                             Paint.FontMetricsInt fm) {
        final int OriginalHeight = (fm.descent - fm.ascent);
        if (OriginalHeight <= 0) {
            return;
        }
        // For example, ascent -40 and descent 10 give a height of 50. With mHeight 60 the ratio is
        // 1.2, so descent becomes 12 and ascent and top become -48.
        float ratio = mHeight * 1.0f / OriginalHeight;
        fm.descent = Math.round(fm.descent * ratio);
        fm.top = fm.ascent = fm.descent - mHeight;
        fm.bottom = fm.descent;
    }

}
