package com.jd.lib.productdetail.couponlayer.holder;

import android.view.View;

import androidx.annotation.NonNull;

/** The 14-style brief promotion row: binds as {@link PdCouponBriefPromotionHolder}, on its own layout. */
public class PdCouponBriefPromotionHolder14 extends PdCouponBriefPromotionHolder {

    public PdCouponBriefPromotionHolder14(@NonNull View itemView) {
        super(itemView);
    }
}
