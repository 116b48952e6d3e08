package com.jd.lib.ttt.elbetix.model;

import com.jd.lib.ttt.frame.model.BasicPageInfo;
import com.jd.lib.ttt.frame.model.ElbeTixEntity;
import com.jd.lib.ttt.frame.model.NaviItem;

import java.util.List;

/** A channel page's bottom bar: its tabs and its background (a colour, or a picture for style "1"). */
public class BottomNavTabEntity extends ElbeTixEntity {
    public List<BottomNaviItem> tabList;
    public String tabBackgroundStyle;
    public String tabBackgroundColor;
    public String tabBackgroundImgUrl;
    /** "1" widens the centre tab of an odd number of tabs. */
    public String brandAuraSwitch;
    /** "0" the page's own bottom bar; other styles are not drawn by the page. */
    public String bottomTabStyle;
    /** Set when the bar must be taken away whatever the data. */
    public boolean forceRemove;
    /** Set when the bar comes from cached page data. */
    public boolean fromCache;
    /** The tab shown first. */
    public int footTabIndex;
    /** Set when the page's tab is not looked up by its url (the default tab is shown). */
    public boolean findInTopTab;
    /** "1" goes back to the first tab when asked. */
    public String returnFirstTab;
    /** The page the bar's clicks are reported for. */
    public BasicPageInfo pageInfo;

    /** The bar's items are its tabs. */
    @Override
    public List<NaviItem> getElbeTixItemList() {
        return (List) tabList;
    }

    @Override
    public NaviItem getNavigationEntity(int position) {
        if (tabList == null || position < 0 || position >= tabList.size()) {
            return null;
        }
        return tabList.get(position);
    }
}
