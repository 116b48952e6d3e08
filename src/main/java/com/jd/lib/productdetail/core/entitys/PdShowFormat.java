package com.jd.lib.productdetail.core.entitys;

/**
 * One highlight of a text in the discount layer; the span maker (PDUtils.getShowFormatSpan) that
 * reads it is not written yet, so it carries no fields of its own so far.
 */
public class PdShowFormat {
}
