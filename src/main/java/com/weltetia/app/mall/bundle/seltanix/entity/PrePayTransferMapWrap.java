package com.weltetia.app.mall.bundle.seltanix.entity;

/**
 * 透传参数外层: the transfer map with the clicked channel's code, id and business tags.
 */
public class PrePayTransferMapWrap {
    public PrePayTransferMap paymentTransferMap;
    public String channelCode;
    public String channelId;
    public String businessTagMap;
}
