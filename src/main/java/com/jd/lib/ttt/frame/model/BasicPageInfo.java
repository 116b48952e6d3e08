/*
 * A plain holder for the three report strings of a page, each null until set. PageEntity and
 * MultiPageEntity carry it, and postBottomNav hands it to the bottom bar when the bar has none, so
 * the tabs and the bars report under one page.
 */
package com.jd.lib.ttt.frame.model;

/**
 * The report identity of a multi-page page: page id, name and param.
 */
public class BasicPageInfo {

    private String pageId;

    private String pageName;

    private String pageParam;

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getPageParam() {
        return pageParam;
    }

    public void setPageParam(String pageParam) {
        this.pageParam = pageParam;
    }
}
