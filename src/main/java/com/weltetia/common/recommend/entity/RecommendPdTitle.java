package com.weltetia.common.recommend.entity;

/** The title row above the recommend feed (floor type 10001). */
public class RecommendPdTitle {
    public String title;
    public String titleImg;
}
