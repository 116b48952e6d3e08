package com.weltetia.jdshare.sdk.entity;

import com.weltetia.jdshare.sdk.Interface.entity.ShareInfoImpl;

import java.util.Collections;
import java.util.Map;

/**
 * A share channel built on the device: its name, label, icon and how it shares.
 */
public class ChannelItemNew implements ShareInfoImpl {
    /** Channel key, e.g. "Wxfriends" or "Sinaweibo". */
    public String channelName;
    public String channelText;
    public int iconResId;
    public String iconUrl;
    /** 0: link, 1: share code, 2: applet. */
    public int shareType;
    /** Shares a key (share code) instead of a link. */
    public boolean isKeyShare;
    /** Exposure of this channel has been reported. */
    public boolean isReportExp;

    /** Channels built on the device carry no extra report parameters. */
    @Override
    public Map<String, String> getMtaParams() {
        return Collections.emptyMap();
    }
}
