package com.weltetia.common.recommend.entity;

import java.util.Map;

/**
 * Page settings sent with the feed's first page (bound from its "tsConfig" JSON).
 */
public class RecommendTsConfig {
    /** Template floors by floor code. */
    public Map<String, TnFloorInfo> tnInfo;
    /** Toast shown when the user reaches the next coupon; empty for none. */
    public String nextCouponText;
    /** "0": tell the next coupon with a toast. */
    public String flipDownStyle;
    /** "1": refresh the goods of the index page when an item is tapped. */
    public String idxGoodsRefresh;
    public ChangePkgMap changePkgMap;
    public FeedCardStyle feedCardStyle;
    public HookMap hookMap;
    /** Settings of the good-price card, handed to its template as JSON. */
    public Map<String, Object> goodPriceConfig;

    public static class ChangePkgMap {
        public String toastText;
    }

    public static class FeedCardStyle {
        /** Corner radius of feed cards in dp; 0 keeps the page's own. */
        public int cardRadius;
    }
}
