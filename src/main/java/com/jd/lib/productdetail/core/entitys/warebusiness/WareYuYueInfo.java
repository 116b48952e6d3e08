package com.jd.lib.productdetail.core.entitys.warebusiness;

import com.jd.lib.productdetail.core.entitys.buttoninfo.ButtonTimeInfo;

/**
 * Reservation (appointment) info of the ware business answer.
 */
public class WareYuYueInfo {
    /** The bottom button while the product is reserved: colours and countdown. */
    public static class AppointBottomInfo {
        public String textColor;
        public String buttonColor;
        public ButtonTimeInfo buttonTimeInfo;
    }
}
