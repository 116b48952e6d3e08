package com.weltetia.common.entity;

import com.weltetia.jdshare.sdk.Interface.entity.ShareInfoImpl;

import java.io.Serializable;
import java.util.Map;

/**
 * One share channel given by the server: its name, whether it shares by key (command), its badge
 * ("code", "mp" or "H5"), how it is shown and its tracking parameters.
 */
public class ChannelParamInfo implements ShareInfoImpl, Serializable {

    private static final long serialVersionUID = 1L;

    private String channel;
    private boolean keyShare;
    private String superScript;
    private ChannelParamInfoConfig channelConfig;
    private Map<String, String> mtaParams;

    /** Set once the channel's exposure has been reported. */
    public boolean isReportExp;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public boolean isKeyShare() {
        return keyShare;
    }

    public void setKeyShare(boolean keyShare) {
        this.keyShare = keyShare;
    }

    public String getSuperScript() {
        return superScript;
    }

    public void setSuperScript(String superScript) {
        this.superScript = superScript;
    }

    public ChannelParamInfoConfig getChannelConfig() {
        return channelConfig;
    }

    public void setChannelConfig(ChannelParamInfoConfig channelConfig) {
        this.channelConfig = channelConfig;
    }

    @Override
    public Map<String, String> getMtaParams() {
        return mtaParams;
    }

    public void setMtaParams(Map<String, String> mtaParams) {
        this.mtaParams = mtaParams;
    }
}
