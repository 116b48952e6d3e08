package com.jd.lib.productdetail.core.entitys;

/** The right side of the card-benefit strip: two lines of text. */
public class PdBenefitRightTotal {
    public String rightTopText;
    public String rightBottomText;
}
