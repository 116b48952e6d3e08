package com.weltetia.common.recommend.entity;

import java.util.ArrayList;

/** One page of the recommend feed as parsed from its response. */
public class RecommendData {
    public ArrayList<RecommendItem> items = new ArrayList<>();
    public RecommendHomeTabs homeTabs;
    public RecommendHeaderData headerData;
    public RecommendOtherData otherData;
    public RecommendTsConfig tsConfig;
    /** Feed background colours ("" for none). */
    public String bgColor;
    public String darkBgColor;
    public boolean serviceDarkModeEnable;
    public boolean isCache;
    /** The page's response as received. */
    public com.jd.framework.json.JDJSONObject json;
}
