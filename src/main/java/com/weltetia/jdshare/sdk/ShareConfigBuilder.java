package com.weltetia.jdshare.sdk;

import com.weltetia.jdshare.channel.ChannelHolder;
import com.weltetia.jdshare.sdk.Interface.MtaImpl;
import com.weltetia.jdshare.sdk.Interface.ShareConfigImpl;

/**
 * What the host gives ShareConfig.init: its config and tracking implementations and its channel
 * settings. A part left null falls back to ShareConfig's defaults.
 */
public class ShareConfigBuilder {

    public ShareConfigImpl shareConfigImpl;
    public MtaImpl mtaImpl;
    public ChannelHolder channelHolder;

    public ShareConfigImpl getShareConfigImpl() {
        return shareConfigImpl;
    }

    public MtaImpl getMtaImpl() {
        return mtaImpl;
    }

    public ChannelHolder getChannelHolder() {
        return channelHolder;
    }
}
