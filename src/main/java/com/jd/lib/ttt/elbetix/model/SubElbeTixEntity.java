package com.jd.lib.ttt.elbetix.model;

import com.jd.lib.ttt.frame.model.ElbeTixEntity;

import java.util.List;

/** The sub tab bar of a first-level tab's inner page. */
public class SubElbeTixEntity extends ElbeTixEntity {
    public SubTabConfigEntity tabConfig;
    public List<SubNaviItem> tabList;
    public String moduleId;

    /** Makes the sub tabs the navigation list, each item's position its index. */
    public void setTabList() {
        List<SubNaviItem> list = this.tabList;
        this.naviItemList = list;
        int size = list != null ? list.size() : 0;
        for (int index = 0; index < size; index++) {
            list.get(index).position = index;
        }
    }
}
