package com.jd.lib.productdetail.core.entitys.discount;

import com.jd.framework.json.JDJSONObject;
import com.jd.lib.productdetail.core.entitys.PdShowFormat;
import com.jd.lib.productdetail.core.entitys.warebusiness.WareBusinessExpression;

import java.util.List;

/**
 * One row of the discount layer's list: its view type and whichever part of the layer it shows
 * (a price expression, a coupon or promotion, a tip, a fold entry).
 */
public class PdDistLayerItemEntity {

    /** Row view type (1001 price, 1008 tips, ...); 100001 marks a "more" row. */
    public int viewType;
    public int moreType;

    /** 1-based order within its list, the adapter position and the index among its kind. */
    public int sort;
    public int index;
    public int num;

    /** The floor class the row belongs to, and the business type of its coupon. */
    public String bizTypeNum;
    public String bizType;

    /** Exposure key of rows that are not coupons. */
    public String expIndexFlag;

    public WareBusinessExpression expression;
    public PdDiscountLayerEntity.DetailPreferenceEntity preferenceEntity;
    public PdDiscountLayerEntity.BottomTipsEntity bottomTips;
    public PdPreferenceGroupEntity pdPreferenceGroupEntity;

    /** The coupon's raw JSON, updated when the coupon is received. */
    public JDJSONObject couponObject;

    public Object preferenceStorm;
    public Object mPdDiscountBrandMemberInfo;

    public WareBusinessExpression.FoldInfo foldInfo;
    public WareBusinessExpression.FoldInfo moreDetailFoldInfo;

    public String leftTitle;
    public List<PdShowFormat> subtitleFormat;
    public String subtitleSuffix;
    public String couponLimitText;
    public boolean isFirstbriefPromotion;
    public boolean isLastbriefPromotion;
}
