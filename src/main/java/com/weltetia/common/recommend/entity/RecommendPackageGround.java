package com.weltetia.common.recommend.entity;

import com.jd.silk.api.TNDataWrapper;

import org.json.JSONObject;

/** One tab of a package ground (a package's left tab list and its template card). */
public class RecommendPackageGround {
    public String tabName;
    /** The tab's card data. */
    public JSONObject jdjsonObject;
    public TnFloorInfo tnFloorInfo;
    /** Card data wrapped for the template, made from jdjsonObject on first use. */
    public TNDataWrapper tnData;
    /** Set once the tab's exposure has been reported. */
    public boolean isExpo;
}
