package com.weltetia.jdshare.sdk.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The share channels of a local (non-server) panel: all of them, the base and feature subsets, and
 * the friend channels shown in their own row.
 */
public class ChannelList {

    public List<ChannelItemNew> allChannels = new ArrayList<>();
    public List<ChannelItemNew> baseChannels = new ArrayList<>();
    public List<ChannelItemNew> featureChannels = new ArrayList<>();
    public List<ChannelItemNew> friendChannels = new ArrayList<>();
}
