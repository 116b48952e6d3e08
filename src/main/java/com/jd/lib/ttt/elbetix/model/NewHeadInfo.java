package com.jd.lib.ttt.elbetix.model;

/** The head's view of the page's top tabs: the tab list and the tab in view. */
public class NewHeadInfo {
    public TTTElbeTixEntity upgradeMultiTab;
    public int currentTabIndex;
    /** The page mixes several channels in its top tabs (the page's own channel id is then used). */
    public boolean hasMixTopTab;

    public int getCurrentTabIndex() {
        return currentTabIndex;
    }

    public void setCurrentTabIndex(int currentTabIndex) {
        this.currentTabIndex = currentTabIndex;
    }

    public boolean getHasMixTopTab() {
        return hasMixTopTab;
    }

    /** The channel id of the tab in view, or null without tabs. */
    public String getCurrentChannelId() {
        return upgradeMultiTab != null ? upgradeMultiTab.getChannelId(currentTabIndex) : null;
    }
}
