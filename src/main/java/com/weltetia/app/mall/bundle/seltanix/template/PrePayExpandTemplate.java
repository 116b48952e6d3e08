package com.weltetia.app.mall.bundle.seltanix.template;

import com.weltetia.app.mall.bundle.seltanix.commonfloor.template.AbstractPrePayTemplate;

import java.util.List;

import floor.FloorData;

/**
 * @description 展开其他支付方式樓層模板
 */
public class PrePayExpandTemplate extends AbstractPrePayTemplate {
    public FloorData mFloorData;
    public String expandFloorText;
    public List<String> iconList;

    public PrePayExpandTemplate(FloorData floorData, String foldText, List<String> iconList) {
        mFloorData = floorData;
        expandFloorText = foldText;
        this.iconList = iconList;
        this.mId = "cashier_pre_pay_expand_floor";
    }
}
