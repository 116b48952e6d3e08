package com.jd.lib.productdetail.core.entitys.buttoninfo;

/**
 * One bottom button of the product detail page as the server sends it: colours, countdown, left
 * sub text and whether (and how) the page refreshes when the countdown ends.
 */
public class PDBottomBtn {
    /** Where the button's store jump goes; kept as a whole by the button data. */
    public static class JumpStoreParams {
    }

    public String textColor;
    public String bgColor;
    public String bottomLeftText;
    public ButtonTimeInfo buttonTimeInfo;
    public Boolean buttonRefresh;
    public String refreshType;
}
