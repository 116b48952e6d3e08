package com.jd.lib.ttt.elbetix.model;

/** How the top tab bar of a channel page looks and behaves, as the server configures it. */
public class TopConfigEntity {
    public String tabBgColor;
    public String tabBgImg;
    public String tabBgImgDark;
    /** 0 for the plain tab bar; other values pick a business style. */
    public int tabBusinessType;
    /** Font sizes in design units (three times the sp size). */
    public int selectedFontSize;
    public int unselectFontSize;
    public int slideUpSelectedFontSize;
    public int slideUpUnselectFontSize;
    /** Height style of the expanded tabs: 0 the default sizes, any other value the newer sizes. */
    public int tabHeight;
    /** How many times a tab's motion may show, per tab, per page and for all motions of a page. */
    public int tabMaxShowNumLimit;
    public int wholeMaxShowNumLimit;
    public int wholeMotionMaxShowNumLimit;
    /** "1" plays the slide guide animation. */
    public String slideGuideAnimate;
    /** Set on the device: the bar stays folded all the time. */
    public boolean isFoldAllTime;
    public int slideUpAnimation;
}
