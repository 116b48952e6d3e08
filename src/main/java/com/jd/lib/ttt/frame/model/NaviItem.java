package com.jd.lib.ttt.frame.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.jd.lib.ttt.page.utils.BundleUtils;

/**
 * One tab of a multi-page (navigation) page: what it shows and where its page comes from.
 * Subclasses that carry a jump take name, url, des, params and activity id from it, so these are
 * read through their getters only.
 */
public class NaviItem {

    public int itemId;

    /** The item's index in its navigation list. */
    public int position;

    public String tabId;

    /** Arguments handed to the tab's fragment. */
    public Bundle bundle;

    private String name;

    /** The page url, for items without a jump. */
    private String url;

    /** Page kind: "m" for a web page. */
    private String des;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    /** Jump params, a JSON object text; an item without a jump has none. */
    public String getParams() {
        return null;
    }

    /** The activity id found in the url, or "". */
    public String getActivityId() {
        return BundleUtils.getActivityIdFromUrl(getUrl());
    }

    /** True for a web page ("m") item that has jump params. */
    public boolean confirmDesM() {
        return !TextUtils.isEmpty(getParams()) && TextUtils.equals("m", getDes());
    }
}
