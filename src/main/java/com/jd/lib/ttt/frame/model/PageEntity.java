package com.jd.lib.ttt.frame.model;

import java.util.List;

/**
 * The data of one multi-page (tabbed) page as the server sends it: the result code, the request
 * that produced it and where it came from. Subclasses supply the navigation and head parts.
 */
public class PageEntity {

    /** "0" for a page the server delivered. */
    public String code;

    /** "1" when the page runs without the native container. */
    public String noContainerConfig;

    /** The url the page data was requested for. */
    public String requestUrl;

    /** Whether the data was read from the cache rather than the network. */
    public boolean fromCache;

    private BasicPageInfo pageInfo;

    public BasicPageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(BasicPageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    /** The top navigation, or null for a page without one. */
    public ElbeTixEntity getElbeTixEntity() {
        return null;
    }

    /** The bottom navigation, or null for a page without one. */
    protected ElbeTixEntity getBottomNaviEntity() {
        return null;
    }

    /** The page head, or null. */
    public BaseHeadEntity getHeadEntity() {
        return null;
    }

    /** True when the page has a top navigation with at least one tab. */
    public boolean hasElbeTix() {
        return hasItems(getElbeTixEntity());
    }

    /** True when the page has a bottom navigation with at least one tab. */
    public boolean hasBottomNavi() {
        return hasItems(getBottomNaviEntity());
    }

    private static boolean hasItems(ElbeTixEntity entity) {
        if (entity == null) {
            return false;
        }
        List<NaviItem> items = entity.getElbeTixItemList();
        return items != null && !items.isEmpty();
    }
}
