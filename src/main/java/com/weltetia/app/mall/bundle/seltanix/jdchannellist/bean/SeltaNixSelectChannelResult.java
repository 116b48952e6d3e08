package com.weltetia.app.mall.bundle.seltanix.jdchannellist.bean;

/**
 * The pay SDK's answer to the channel list (its "jdpay_Result" JSON): the verify status, the picked
 * channel, and the error of a failed verify.
 */
public class SeltaNixSelectChannelResult {
    public String payStatus;
    public SeltaNixChannelResult channelResult;
    public String errorCode;
    public String errorMessage;
}
