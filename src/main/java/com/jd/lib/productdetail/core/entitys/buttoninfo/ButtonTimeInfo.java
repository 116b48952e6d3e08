package com.jd.lib.productdetail.core.entitys.buttoninfo;

/**
 * A bottom button's countdown as the server sends it: seconds left and the texts beside it.
 */
public class ButtonTimeInfo {
    /** Seconds left. */
    public long remainTime;
    public String subLeftText;
    public String subRightText;
}
