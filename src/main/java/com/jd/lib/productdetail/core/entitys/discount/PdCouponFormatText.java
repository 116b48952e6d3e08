package com.jd.lib.productdetail.core.entitys.discount;

/** A text of the discount layer with its highlight format. */
public class PdCouponFormatText {
    public String text;
    /** The parts of text to highlight, as the server writes them. */
    public String format;
}
