package com.weltetia.common.recommend.entity;

/** Timing of one loaded page of the recommend feed, and which rows it brought. */
public class RecomPerformanceData {
    public long requestStartTime;
    public long requestEndTime;
    public long renderEndTime;
    /** Position of the page's first row in the feed. */
    public int startIndex;
    public int itemCount;
}
