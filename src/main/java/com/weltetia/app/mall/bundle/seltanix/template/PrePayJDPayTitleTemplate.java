package com.weltetia.app.mall.bundle.seltanix.template;

import androidx.annotation.NonNull;

import com.weltetia.app.mall.bundle.seltanix.commonfloor.template.AbstractPrePayTemplate;
import com.weltetia.app.mall.bundle.seltanix.entity.PrePayment;
import com.weltetia.sdk.jdcrashreport.CashierPageHelper;

import floor.FloorData;

/**
 * @description 京东支付标题樓層模板
 */
public class PrePayJDPayTitleTemplate extends AbstractPrePayTemplate {
    public FloorData mFloorData;
    public PrePayment payment;

    /**
     * mId is fixed, so every instance reports the same floor id.
     */
    public PrePayJDPayTitleTemplate(FloorData floorData, @NonNull PrePayment prePayment) {
        mFloorData = floorData;
        payment = prePayment;
        this.mId = "cashier_pre_pay_jd_title_floor";
    }

    @Override
    public boolean isRecommendPayment(String recommendPayCode, String channelId) {
        // Counts as recommended only when payment is non-null, both code and channelId pass textEquals
        // against the given values, and isAddToFloor() holds.
        return payment != null
                && CashierPageHelper.textEquals(recommendPayCode, payment.code)
                && CashierPageHelper.textEquals(channelId, payment.channelId)
                && isAddToFloor();
    }
}
