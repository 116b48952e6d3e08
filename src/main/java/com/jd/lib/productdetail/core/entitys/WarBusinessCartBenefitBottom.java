package com.jd.lib.productdetail.core.entitys;

import com.jd.lib.productdetail.core.entitys.discount.PdCouponFormatText;

/** The card-benefit strip at the bottom of the discount layer: its two totals and its tip. */
public class WarBusinessCartBenefitBottom {
    public PdBenefitLeftTotal leftTotal;
    public PdBenefitRightTotal rightTotal;
    public PdBottomTips bottomTips;

    /** The tip line of the strip. */
    public static class PdBottomTips {
        public String icon;
        public String desc;
        /** The tip text with its highlight format; desc is shown when it has no text. */
        public PdCouponFormatText descFormat;
    }
}
