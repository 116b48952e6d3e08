package com.weltetia.common.recommend.entity;

/** Ad row (floor type 66) of the recommend feed. */
public class RecommendAdData {
    /** True when the ad was read from the cached first page. */
    public boolean isFromCache;
}
