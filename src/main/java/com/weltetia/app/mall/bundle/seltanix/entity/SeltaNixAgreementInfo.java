package com.weltetia.app.mall.bundle.seltanix.entity;

import com.weltetia.app.mall.bundle.seltanix.model.SeltaNixCommonPopConfig;

import java.util.List;

/**
 * A tip or banner of a prepay channel (agreement, promotion, coupon, asset...): its text with the
 * highlighted parts, whether it is ticked ("1"), the coupon type and the pop it may show.
 */
public class SeltaNixAgreementInfo {
    public String text;
    public List<SeltaNixHighLightInfo> highLightList;
    public String selected;
    public String couponType;
    public SeltaNixCommonPopConfig toastModel;
}
