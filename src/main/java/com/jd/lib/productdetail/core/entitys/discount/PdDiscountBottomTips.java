package com.jd.lib.productdetail.core.entitys.discount;

/** One icon tip at the bottom of the discount layer: its icon, its text and its detail text. */
public class PdDiscountBottomTips {
    public String iconUrl;
    public String desc;
    public String detail;
}
