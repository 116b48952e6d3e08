package com.jd.lib.ttt.elbetix.model;

import com.jd.lib.ttt.elbetix.head.model.TTTHeadEntity;
import com.jd.lib.ttt.frame.model.NaviItem;

/** One sub tab under a first-level tab: its texts, its picture and the jump that opens its page. */
public class SubNaviItem extends NaviItem {
    public String title;
    public String subTitle;
    public String pictureUrl;
    public TopJumpEntity jump;
    public boolean selected;
    public String expoSrv;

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

    /** Click tracking of the tab: the page's ids, and the jump's srv (unset without a jump). */
    public TTTHeadEntity.CustomMtaData getCustomMtaClickData(String pageId, String pageName, String pageParam) {
        TTTHeadEntity.CustomMtaData customMtaData = new TTTHeadEntity.CustomMtaData();
        customMtaData.pageId = pageId;
        customMtaData.pageParam = pageParam;
        customMtaData.pageName = pageName;
        if (jump != null) {
            customMtaData.eventParam = jump.srv;
        }
        return customMtaData;
    }

    /** Exposure tracking of the tab: the page's ids and the tab's expoSrv. */
    public TTTHeadEntity.CustomMtaData getCustomMtaExpoData(String pageId, String pageName, String pageParam) {
        TTTHeadEntity.CustomMtaData customMtaData = new TTTHeadEntity.CustomMtaData();
        customMtaData.pageId = pageId;
        customMtaData.pageParam = pageParam;
        customMtaData.pageName = pageName;
        customMtaData.eventParam = expoSrv;
        return customMtaData;
    }
}
