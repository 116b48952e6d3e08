package com.weltetia.common.weixin;

/** A WeChat pay request's signed values, as the pay server hands them over. */
public class WeiXinEntity {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
