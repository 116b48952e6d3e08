package com.weltetia.app.mall.bundle.seltanix.entity;

/**
 * A highlighted keyword in a payment tip, its color and the popup page it opens.
 */
public class SeltaNixHighLightInfo {
    public String docKeyWord;
    public String docColor;
    public String popupTitle;
    public String popupUrl;
}
