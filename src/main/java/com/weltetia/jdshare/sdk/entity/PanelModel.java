package com.weltetia.jdshare.sdk.entity;

import com.weltetia.common.entity.ShareInfo;

import java.util.List;

/**
 * What a share panel shows: the shared content, an optional banner, the channels (local lists or
 * the server's rows) and which share forms are available.
 */
public class PanelModel {

    public ShareInfo shareInfo;

    public boolean hasBanner;
    public String bannerImg;

    /** True when the channels came from the server (channelParam), false for local lists (channelList). */
    public boolean isServerData;
    public ChannelList channelList = new ChannelList();
    public ChannelParam channelParam = new ChannelParam();

    public boolean isMpShareValid;
    public boolean isKeyShareValid;

    public boolean havePictorialChannel;
    public String pictorialImg;

    /** Extra tracking parameters (JSON) reported with the panel. */
    public String jsonParams;

    public boolean haveFriendList() {
        List<ChannelItemNew> friends = channelList == null ? null : channelList.friendChannels;
        return friends != null && !friends.isEmpty();
    }

    /** The share source (JSON) of the shared content; "" without one. */
    public String getShareSource() {
        String source = shareInfo == null ? null : shareInfo.getShareSource();
        return source == null ? "" : source;
    }

    public String getJsonParams() {
        return jsonParams;
    }
}
