package com.jd.lib.ttt.frame.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.jd.lib.ttt.page.utils.BundleUtils;

/**
 * One tab of a multi-page (navigation) page: what it shows and where its page comes from.
 * Subclasses that carry a jump take url, des, params and activity id from it.
 */
public class NaviItem {

    public int itemId;

    /** The item's index in its navigation list. */
    public int position;

    public String tabId;

    public String name;

    /** The page url, for items without a jump. */
    public String url;

    /** Page kind: "m" for a web page. */
    public String des;

    /** Jump params, a JSON object text. */
    public String params;

    /** Arguments handed to the tab's fragment. */
    public Bundle bundle;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDes() {
        return des;
    }

    public String getParams() {
        return params;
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
