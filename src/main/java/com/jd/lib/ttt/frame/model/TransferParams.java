package com.jd.lib.ttt.frame.model;

/** What a channel page hands down to its head for reports: the page's ids, its tab and whether it came from the cache. */
public class TransferParams {
    public String activityId;
    public String channelId;
    public String channelPoint;
    public String pageUrl;
    public int currentTabIndex;
    /** The head was built from cached page data; cached heads send no exposure. */
    public boolean cache;
    /** Exposure may be sent again (a new tab's head merged in). */
    public boolean mtaAgain;
    private String currentTabSrvData;

    public String getActivityId() {
        return activityId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelPoint() {
        return channelPoint;
    }

    public boolean isMtaAgain() {
        return mtaAgain;
    }

    public String getCurrentTabSrvData() {
        return currentTabSrvData;
    }

    public void setCurrentTabSrvData(String currentTabSrvData) {
        this.currentTabSrvData = currentTabSrvData;
    }
}
