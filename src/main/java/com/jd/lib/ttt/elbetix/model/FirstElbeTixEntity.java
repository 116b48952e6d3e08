package com.jd.lib.ttt.elbetix.model;

import com.jd.lib.ttt.frame.model.ElbeTixEntity;

import java.util.List;

/** The first-level tab bar of a channel page; the target tab and sub tab to open on. */
public class FirstElbeTixEntity extends ElbeTixEntity {
    public String moduleId;
    public int targetTopTabIndex;
    public int targetSubTabIndex;
    public List<FirstNaviItem> topTabList;
    public FirstTopConfigEntity tabConfig;

    /** Makes the top tabs the navigation list, each item's position its index. */
    public void setTabList() {
        List<FirstNaviItem> list = this.topTabList;
        this.naviItemList = list;
        int size = list != null ? list.size() : 0;
        for (int index = 0; index < size; index++) {
            list.get(index).position = index;
        }
    }
}
