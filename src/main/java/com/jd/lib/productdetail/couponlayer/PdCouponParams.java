package com.jd.lib.productdetail.couponlayer;

public class PdCouponParams {
}
