package com.weltetia.app.mall.bundle.seltanix.entity;

/** The bar shown across a prepay channel: its text, style ("1" is the highlighted style) and the pop it opens. */
public class HorizontalBar {
    public String text;
    public String style;
    public String popupTitle;
    public String popupUrl;
}
