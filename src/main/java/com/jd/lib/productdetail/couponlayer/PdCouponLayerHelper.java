package com.jd.lib.productdetail.couponlayer;

/** Values shared by the coupon layer's parts. */
public final class PdCouponLayerHelper {

    /** comeFrom of a layer opened from the benefit (card rights) entry. */
    public static final String PD_DISCOUNT_COMEFROM_BENEFIT = "benefit";

    private PdCouponLayerHelper() {
    }
}
