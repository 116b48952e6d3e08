package com.jd.lib.productdetail.couponlayer;

/** Hears the coupon layer's actions ("openLayer", "closeLayer", and the events of its rows). */
public interface PdCouponLayerListener {
    void onAction(Object action);
}
