package com.jd.lib.ttt.elbetix.model;

/** How the sub tab bar looks: its colours (colour texts) and its background pictures. */
public class SubTabConfigEntity {
    public String subImgUrl;
    public String titleSelectedColor;
    public String titleDefaultColor;
    public String subTitleSelectedColor;
    public String subTitleDefaultColor;
    public String subTitleBgColor;
    public String tabDefaultImgUrl;
    public String tabLeftSelectedImgUrl;
    public String tabMiddleSelectedImgUrl;
    public String tabRightSelectedImgUrl;
}
