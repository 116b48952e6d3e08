package com.weltetia.app.mall.bundle.nortenor.entity;

/**
 * Skin of the payment-complete page: background, corner icons, and the floors it covers.
 */
public class CashierUserContentCompleteChangeSkinEntity {
    public String backgroundImage;
    public String bgImageDark;
    public String backgroundColor;
    public String leftTopIcon;
    public String leftBottomIcon;
    public String rightTopIcon;
    public String rightBottomIcon;
    public String centerTopIcon;
    /** First and last floor index (as text) drawn over the skin. */
    public String skinBeginFloor;
    public String skinEndFloor;
}
