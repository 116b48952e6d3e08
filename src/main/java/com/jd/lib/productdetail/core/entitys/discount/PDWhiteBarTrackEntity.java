package com.jd.lib.productdetail.core.entitys.discount;

/** Report values of a coupon row (white-bar and coupon tracking). */
public class PDWhiteBarTrackEntity {
    public String couponType;
    public String couponTag;
    public String promotionType;
    public String preferentialPromoType;
    public String bestPlan;
    public String bjActId;
    public String bjAmt;
    public String xfAmt;
    public String incent_activity_id;
    public String incent_activity_type;
    public String incent_activity_amount;
}
