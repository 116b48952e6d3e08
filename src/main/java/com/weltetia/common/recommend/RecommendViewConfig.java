package com.weltetia.common.recommend;

import android.content.Context;
import android.content.res.Resources;

/**
 * Layout of the recommend grid: columns, the design width cards are scaled from, and the padding
 * of extension items.
 */
public class RecommendViewConfig {
    public int item_rl_padding = dp(4);
    public int item_bottom = dp(8);
    private final int spanCount;
    private final float baseWidth;

    public RecommendViewConfig() {
        this(2, 375f);
    }

    public RecommendViewConfig(int spanCount, float baseWidth) {
        this.spanCount = spanCount;
        this.baseWidth = baseWidth;
    }

    public int getSpanCount() {
        return spanCount;
    }

    /** Design width (dp) of the page the cards are laid out for. */
    public float getBaseWidth(Context context) {
        return baseWidth;
    }

    private static int dp(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
