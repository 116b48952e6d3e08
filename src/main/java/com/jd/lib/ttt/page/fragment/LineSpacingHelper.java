/*
 * Wraps StaticLayout.Builder.setLineSpacing so callers pass only an additive gap, and returns the
 * builder for further chaining.
 */
package com.jd.lib.ttt.page.fragment;

import android.text.StaticLayout;

/**
 * 设置 StaticLayout 行间距：额外间距为 spacingAdd，倍数为 1.0。
 */
public final class LineSpacingHelper {

    public static StaticLayout.Builder applyLineSpacing(StaticLayout.Builder builder, float spacingAdd) {
        return builder.setLineSpacing(spacingAdd, 1.0f);
    }
}
