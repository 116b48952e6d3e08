package com.jd.lib.productdetail.core.entitys.coupon;

/** The answer to a coupon receive request. */
public class PDCouponReceiveEntity {
    /** The tag of the request this answers. */
    public String mRequestTag;
    public String code;
    public Result result;

    public static class Result {
        public String optCode;
        public String bizCode;
        public String desc;
        /** Where to verify the real name when the coupon needs it. */
        public String authenUrl;
    }
}
