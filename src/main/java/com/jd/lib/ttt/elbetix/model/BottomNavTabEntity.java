package com.jd.lib.ttt.elbetix.model;

import java.util.List;

/** A channel page's bottom bar: its tabs and its background (a colour, or a picture for style "1"). */
public class BottomNavTabEntity {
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
}
