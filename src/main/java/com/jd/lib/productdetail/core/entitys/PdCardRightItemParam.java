package com.jd.lib.productdetail.core.entitys;

/** One benefit card of the coupon layer as the benefit refresh request takes it. */
public class PdCardRightItemParam {
    public String rightsId;
    public String rightsType;
    public String rightsUuid;
    public String cate2Id;
    public String cate3Id;
    public String sorted;
    public String recommendFloor;
    public boolean checked;
    public String cardCost;
    public String extraDiscount;
}
