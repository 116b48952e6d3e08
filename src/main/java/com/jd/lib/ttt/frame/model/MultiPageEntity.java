package com.jd.lib.ttt.frame.model;

import com.jd.lib.ttt.frame.interfaces.top.IElbeTixView;

/**
 * What a multi-page view is built from: the top and bottom navigations, the head, the top tab view
 * made for them and the current page state.
 */
public class MultiPageEntity {

    public ElbeTixEntity elbeTixEntity;

    public ElbeTixEntity bottomNaviEntity;

    public BaseHeadEntity headEntity;

    /** The top tab view built for {@link #elbeTixEntity}. */
    public IElbeTixView elbeTix;

    /** When set, new data updates the pager adapter in place instead of rebuilding it. */
    public boolean adapterNotRebuildSwitch;

    private BasicPageInfo pageInfo;
    private int currentItem;
    private boolean fromCache;
    private boolean atHomeFlag;
    private boolean useFoldTab;

    public BasicPageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(BasicPageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
    }

    public boolean getFromCache() {
        return fromCache;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    /** Whether the page is shown as a tab of the home page. */
    public boolean getAtHomeFlag() {
        return atHomeFlag;
    }

    public void setAtHomeFlag(boolean atHomeFlag) {
        this.atHomeFlag = atHomeFlag;
    }

    /** Whether the top tabs start folded. */
    public boolean getUseFoldTab() {
        return useFoldTab;
    }
}
