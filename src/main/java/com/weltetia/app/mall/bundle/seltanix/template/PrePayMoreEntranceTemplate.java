package com.weltetia.app.mall.bundle.seltanix.template;

import com.weltetia.app.mall.bundle.seltanix.commonfloor.template.AbstractPrePayTemplate;

import floor.FloorData;

/**
 * @description 更多支付方式入口樓層模板
 */
public class PrePayMoreEntranceTemplate extends AbstractPrePayTemplate {
    public FloorData mFloorData;
    public String expandFloorText;

    public PrePayMoreEntranceTemplate(FloorData floorData, String switchPayChannel) {
        mFloorData = floorData;
        expandFloorText = switchPayChannel;
        this.mId = "cashier_pre_pay_more_entrance_floor";
    }
}
