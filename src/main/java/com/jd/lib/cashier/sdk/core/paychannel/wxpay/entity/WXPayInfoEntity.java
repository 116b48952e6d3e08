package com.jd.lib.cashier.sdk.core.paychannel.wxpay.entity;

import java.io.Serializable;

/**
 * The WeChat pay request values the pay service hands back (prepay id, partner, nonce, time stamp,
 * package, sign) and which pay it is for.
 */
public class WXPayInfoEntity implements Serializable {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String sign;
    public String payEnum;
    @com.alibaba.fastjson.annotation.JSONField(name = "package")
    public String packageValue;

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getSign() {
        return sign;
    }

    public String getPayEnum() {
        return payEnum;
    }

    public String getPackage() {
        return packageValue;
    }
}
