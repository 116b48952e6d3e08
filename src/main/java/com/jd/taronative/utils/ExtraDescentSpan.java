/*
 * A LineHeightSpan that moves text height downward by adding paddingDp, converted to pixels, to
 * the descent of each line it covers.
 */
package com.jd.taronative.utils;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

/**
 * 文本基线偏移方案 - 文本高度垂直方向 "向下偏移"
 */
public final class ExtraDescentSpan implements LineHeightSpan {

    public final int paddingDp;

    public ExtraDescentSpan(int padding) {
        this.paddingDp = padding;
    }

    @Override
    public final void chooseHeight(CharSequence text,
                             int start, int end,
                             int spanStartLineTop,
                             int lineBaseline,
                             Paint.FontMetricsInt fontMetricsInt) {
        // The pixel value from dp2px is truncated toward zero by the cast, and it is added again
        // each time chooseHeight runs.
        fontMetricsInt.descent += (int) TaroNativeUtils.dp2px(paddingDp);
    }
}
