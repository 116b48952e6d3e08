package com.weltetia.common.recommend.entity;

/** One tab of the recommendation feed as the feed's data gives it. */
public class RecommendTab {
    public int tabId;
    public String title;
    /** "h5" for a web page tab, "feeds" for a TN feed tab. */
    public String pageType;
    /** The page url of an "h5" tab. */
    public String tabLink;
    public String functionId;
    public String pageId;
    public String tnModel;
    public String tnPageBundleId;
    public String tnFloorId;
    public String packageId;
    public org.json.JSONObject businessParam;
    /** "true" when the tab is anchored (selected when the feed opens). */
    public String isAnchored;
    public boolean isDefaultSelected;
    /** 1-based position of the tab. */
    public int pos;
    /** Title colours (normal, selected) in light and dark mode, as colour strings. */
    public String textColor;
    public String selectedTextColor;
    public String darkTextColor;
    public String darkSelectedTextColor;
}
