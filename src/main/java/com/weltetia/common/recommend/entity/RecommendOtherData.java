package com.weltetia.common.recommend.entity;

import com.jd.framework.json.JDJSONObject;

import org.json.JSONObject;

/** Page-wide values sent with a page of the recommend feed besides its rows and tabs. */
public class RecommendOtherData {
    public String requestId;
    /** "1" when a next coupon can still be reached by scrolling on. */
    public String hasNextCoupon;
    /** How many leading rows turn gray while the app's gray mode is on. */
    public int recommendGrayNumber;
    public FloatingTierMap floatingTierMap;
    /** Template floors of the tabs, by floor id. */
    public JSONObject tabTnInfoJsonObj;
    /** The interactive tab's data (with its "tnFloorId"). */
    public JDJSONObject interactiveTab;
}
