package com.jd.lib.ttt.page.model;

import com.jd.lib.ttt.elbetix.head.model.TTTHeadEntity;
import com.jd.lib.ttt.elbetix.model.BottomNavTabEntity;
import com.jd.lib.ttt.elbetix.model.FirstElbeTixEntity;
import com.jd.lib.ttt.elbetix.model.SubElbeTixEntity;
import com.jd.lib.ttt.elbetix.model.TTTElbeTixEntity;
import com.jd.lib.ttt.frame.model.BaseHeadEntity;
import com.jd.lib.ttt.frame.model.ElbeTixEntity;
import com.jd.lib.ttt.frame.model.PageEntity;

import java.util.List;

/**
 * A channel page's data (the multi-tab query): its top tab list, its head and its report point.
 * Parsed from the server JSON; {@link #dealData} finishes it for the requested url.
 */
public class TTTPageEntity extends PageEntity {

    /** The top tab navigation. */
    public TTTElbeTixEntity upgradeMultiTab;

    /** The first-level tab bar (tabs that may hold sub tabs), for a page without upgradeMultiTab. */
    public FirstElbeTixEntity firstTopTab;

    /** The sub tabs of a first-level tab, when this page is that tab's inner page. */
    public SubElbeTixEntity subTopTab;

    public TTTHeadEntity head;

    /** The channel's bottom bar, or null; the page hands it to its activity. */
    public BottomNavTabEntity bottomNavTab;

    /** The channel's report data, a JSON object text. */
    public String channelPoint;

    public String encodeActivityId;

    /** Set by {@link #dealData}: the top tab list has tabs. */
    public boolean isUpgradeMultiTabValid;

    /**
     * Records the url the data belongs to, numbers the top tabs and starts on the server's target
     * tab (the first tab when it names none).
     */
    public void dealData(String url) {
        requestUrl = url;
        TTTElbeTixEntity nav = upgradeMultiTab;
        List<?> tabs = nav != null ? nav.topTabList : null;
        isUpgradeMultiTabValid = tabs != null && !tabs.isEmpty();
        if (isUpgradeMultiTabValid) {
            nav.setTabList();
            int target = nav.getSerialLoadingIndex();
            nav.setFirstPosition(target >= 0 ? target : 0);
        } else if (firstTopTab != null && firstTopTab.topTabList != null) {
            // Starts on the server's target top tab, the first one when it is out of range.
            firstTopTab.setTabList();
            int target = firstTopTab.targetTopTabIndex;
            firstTopTab.setFirstPosition(target >= 0 && target < firstTopTab.topTabList.size() ? target : 0);
        }
    }

    /** The index of the channel's main tab, or -1 without a top tab list. */
    public int getTopMainIndex() {
        return isUpgradeMultiTabValid ? upgradeMultiTab.getTopTabIndex() : -1;
    }

    @Override
    public ElbeTixEntity getElbeTixEntity() {
        return subTopTab != null ? subTopTab : (isUpgradeMultiTabValid || firstTopTab == null) ? upgradeMultiTab : firstTopTab;
    }

    @Override
    protected ElbeTixEntity getBottomNaviEntity() {
        return bottomNavTab;
    }

    @Override
    public BaseHeadEntity getHeadEntity() {
        return head;
    }
}
