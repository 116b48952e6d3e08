package com.jd.lib.productdetail.couponlayer.utils;

public class PdCouponUtils {
}
