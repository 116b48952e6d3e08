package com.weltetia.app.mall.bundle.seltanix.entity;

/**
 * 上一个支付渠道: the currentChannel part of a pre-pay transfer map (serialized to JSON).
 */
public class PrePayLastChannel {
    public String channelCode;
    public String channelId;
    public String planId;
    public String realPlan;
    public String repaymentType;
}
