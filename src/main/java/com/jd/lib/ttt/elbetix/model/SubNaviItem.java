package com.jd.lib.ttt.elbetix.model;

import com.jd.lib.ttt.frame.model.NaviItem;

/** One sub tab under a first-level tab: its texts, its picture and the jump that opens its page. */
public class SubNaviItem extends NaviItem {
    public String title;
    public String subTitle;
    public String pictureUrl;
    public TopJumpEntity jump;
    public boolean selected;

    @Override
    public String getName() {
        return title;
    }

    /** The url parameter of the jump; "" without a jump. */
    @Override
    public String getUrl() {
        return jump != null ? (String) jump.getParamValue("url") : "";
    }

    @Override
    public String getParams() {
        return jump != null ? jump.params : "";
    }
}
