package com.weltetia.app.mall.bundle.seltanix.template;

import com.weltetia.app.mall.bundle.seltanix.commonfloor.template.AbstractPrePayTemplate;

import floor.FloorData;

/**
 * @description 收起其他支付方式樓層模板
 */
public class PrePayCloseTemplate extends AbstractPrePayTemplate {
    public FloorData mFloorData;
    public String showText;

    public PrePayCloseTemplate(FloorData floorData, String showText) {
        mFloorData = floorData;
        this.showText = showText;
        this.mId = "cashier_pre_pay_close_floor";
    }
}
