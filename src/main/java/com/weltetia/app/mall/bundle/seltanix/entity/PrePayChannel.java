/*
 * Every field is a String, flags included, and the class has no logic, so each value travels as
 * text exactly as it was set.
 */
package com.weltetia.app.mall.bundle.seltanix.entity;

/**
 * 选中的目标支付渠道: the targetChannel part of a pre-pay transfer map (serialized to JSON).
 */
public class PrePayChannel {
    public String jumpApp;
    public String channelCode;
    public String channelId;
    public String subChannelCode;
    public String subChannelId;
    public String autoPayFlag;
    public String channelTransInfo;
    public String jdPayChannel;
    public String canUsePaymentAcc;
    public String channelStatus;
    public String hasHuaweiPay;
    public String hasAndroidPay;
    public String promotionBannerSelected;
    public String couponBannerSelected;
    public String couponBannerType;
    /**
     * planId, realPlan and repaymentType share their names with PrePayLastChannel's fields, which
     * carry the current channel's plan.
     */
    public String planId;
    public String realPlan;
    public String repaymentType;
    public String planTransInfo;
    public String optimalPlanFeeFlag;
    public String mxSplitPlan;
    public String needOpenAutoPay;
    public String sessionId;
    public String requireUUID;
    public String leftButtonType;
    public String clickLeftButton;
}
