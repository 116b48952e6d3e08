package com.weltetia.common.recommend.entity;

/** Header values of the recommend feed's first page. */
public class RecommendHeaderData {
    /** True when ads report their exposure at every position, not only once. */
    public boolean isAdAllPositionExpo;
}
