/*
 * Represents one selectable payment channel floor. It holds the floor data and its PrePayment and
 * builds the pass-through parameter string for the checked payment through
 * PrePayEventParamManager. The map overload may first write the chosen plan into the payment, so
 * later builds and any other holder of that PrePayment see the new choice. It also answers whether
 * this floor is the recommended or the currently selected payment.
 */
package com.weltetia.app.mall.bundle.seltanix.template;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.cashier.PayCodeChecks;

import com.weltetia.app.mall.bundle.seltanix.commonfloor.template.AbstractPrePayTemplate;
import com.weltetia.app.mall.bundle.seltanix.entity.PrePayment;
import com.weltetia.app.mall.bundle.seltanix.event.eventbus.PrePayEventParamManager;
import com.weltetia.sdk.jdcrashreport.CashierPageHelper;

import java.util.Map;

import floor.FloorData;

/**
 * @description 可選支付方式渠道樓層模板
 */
public class PrePayNormalChannelTemplate extends AbstractPrePayTemplate {

    public FloorData mFloorData;
    /**
     * Set from the constructor's isJdPayView argument.
     */
    public boolean isJdFloorView;
    public PrePayment payment;

    public PrePayNormalChannelTemplate(FloorData floorData, @NonNull PrePayment prePayment, boolean isJdPayView) {
        mFloorData = floorData;
        payment = prePayment;
        this.mId = "cashier_pre_pay_normal_channel_floor";
        this.isJdFloorView = isJdPayView;
    }

    /**
     * 生成选中支付方式的透傳参数
     */
    public String getPaymentTransferMap() {
        return PrePayEventParamManager.getCheckedPaymentWrapParam(mFloorData, payment, null);
    }


    /**
     * 带额外参数生成选中支付方式的透傳参数
     *
     * @param extParams 可含 planId、realPlan、repaymentType
     */
    public String getPaymentTransferMap(Map<String, String> extParams) {
        // A null or empty map falls back to the no-argument version, which passes null extras.
        if (extParams != null && !extParams.isEmpty()) {
            final String selectPlan = extParams.get("planId");
            final String selectRealPlan = extParams.get("realPlan");
            final String selectRepaymentType = extParams.get("repaymentType");

            //完成白条code切换时具体白条的计划id
            if (payment != null && !TextUtils.isEmpty(selectPlan) && PayCodeChecks.isBaitiaoCode(payment.code)) {
                if (!TextUtils.isEmpty(selectPlan)) {
                    payment.selectedPlan = selectPlan;
                }
                if (!TextUtils.isEmpty(selectRealPlan)) {
                    payment.selectedRealPlan = selectRealPlan;
                }
                if (!TextUtils.isEmpty(selectRepaymentType)) {
                    payment.selectedRepaymentType = selectRepaymentType;
                }
            }
            // The whole extParams map is passed through as well, not just the three plan keys.
            return PrePayEventParamManager.getCheckedPaymentWrapParam(mFloorData, payment, extParams);
        }
        return getPaymentTransferMap();
    }

    @Override
    public boolean isRecommendPayment(String recommendPayCode, String channelId) {
        // Same match rule as the title floor: non-null payment, code and channelId pass textEquals, and
        // isAddToFloor().
        return payment != null
                && CashierPageHelper.textEquals(recommendPayCode, payment.code)
                && CashierPageHelper.textEquals(channelId, payment.channelId)
                && isAddToFloor();
    }

    public boolean isPaymentSelected() {
        // A null payment counts as not selected.
        return payment != null && payment.selected;
    }

}
