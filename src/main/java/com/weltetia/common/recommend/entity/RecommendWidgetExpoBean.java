package com.weltetia.common.recommend.entity;

/** How long the recommend widget has been on screen, for its exposure report. */
public class RecommendWidgetExpoBean {
    /** When the current visible stretch began; 0 while not visible. */
    public long startTime;
    /** Visible time of the finished stretches, in ms. */
    public long totalTime;
}
