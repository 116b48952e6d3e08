package com.weltetia.app.mall.bundle.seltanix.jdchannellist.bean;

/**
 * The channel the pay SDK's list picked: its session, channel and plan data as the SDK passes them.
 */
public class SeltaNixChannelResult {
    public String sessionTransInfo;
    public String channelTransInfo;
    public String planTransInfo;
}
