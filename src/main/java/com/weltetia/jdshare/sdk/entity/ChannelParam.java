package com.weltetia.jdshare.sdk.entity;

import com.weltetia.jdshare.sdk.Interface.entity.ShareInfoImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The share channels of a panel given by the server (ChannelParamInfo items): the top row and the
 * sub row. The rows are handed out as plain lists, as the panels mix them with local channel lists.
 */
public class ChannelParam {

    private final List<ShareInfoImpl> topChannels = new ArrayList<>();
    private final List<ShareInfoImpl> subChannels = new ArrayList<>();

    public List getTopChannels() {
        return topChannels;
    }

    public List getSubChannels() {
        return subChannels;
    }
}
