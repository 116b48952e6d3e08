package com.jd.lib.productdetail.core.entitys.warebusiness;

/**
 * Pay tips of the ware business answer.
 */
public class PayTipsInfo {
    /** One highlighted part of a tip text; kept as a whole by the button data. */
    public static class ShowFormat {
    }
}
