package com.jd.lib.ttt.frame.model;

import java.util.List;

/**
 * A navigation (tab list) of a multi-page page: its items, the tab shown first and the tab the
 * server marks as the main one.
 */
public class ElbeTixEntity {

    public List<? extends NaviItem> naviItemList;

    /** The main tab's index, as the server sends it. */
    public int topTabIndex;

    private int firstPosition;

    /** Whether the first tab was already checked against the location the page was opened for. */
    private boolean tttFirstChecked;

    @SuppressWarnings("unchecked")
    public List<NaviItem> getElbeTixItemList() {
        return (List<NaviItem>) naviItemList;
    }

    /** The item at a position, or null when there is none. */
    public NaviItem getNavigationEntity(int position) {
        List<? extends NaviItem> items = naviItemList;
        if (items == null || position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    public int getFirstPosition() {
        return firstPosition;
    }

    public void setFirstPosition(int firstPosition) {
        this.firstPosition = firstPosition;
    }

    public int getTopTabIndex() {
        return topTabIndex;
    }

    public boolean getTttFirstChecked() {
        return tttFirstChecked;
    }

    public void setTttFirstChecked(boolean tttFirstChecked) {
        this.tttFirstChecked = tttFirstChecked;
    }

    /** Whether a tab's fragment may be kept when the navigation is rebuilt; not by default. */
    public boolean canReUseFragment(NaviItem naviItem) {
        return false;
    }
}
