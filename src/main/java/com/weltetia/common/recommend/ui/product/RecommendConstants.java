package com.weltetia.common.recommend.ui.product;

import com.weltetia.sdk.utils.DPIUtil;

/** Sizes (px) of the recommend feed's rows. */
public class RecommendConstants {
    public static final int DP_16 = DPIUtil.dip2px(16);
    /** Smallest gap between the grid's two columns that a blank filler row closes. */
    public static final int DP_RECOMMEND_FILL_HEIGHT = DPIUtil.dip2px(20);
}
