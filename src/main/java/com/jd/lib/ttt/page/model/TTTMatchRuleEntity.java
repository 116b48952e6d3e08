package com.jd.lib.ttt.page.model;

import java.util.List;

/** The channel rules from the server (qryNewChannelList), kept as JSON in the preferences too. */
public class TTTMatchRuleEntity {
    public List<TTTMainChannel> channelList;

    /** A main channel: its page url, the tab id it opens on and its sub channels. */
    public static class TTTMainChannel {
        public String mainChannelUrl;
        public String mTabId;
        public List<TTTSubChannel> subChannelList;
    }

    /** A sub channel: its page url and the tab it links to. */
    public static class TTTSubChannel {
        public String url;
        public String tabId;
    }
}
