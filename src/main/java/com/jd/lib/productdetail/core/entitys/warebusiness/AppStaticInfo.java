package com.jd.lib.productdetail.core.entitys.warebusiness;

/**
 * Static resource info of the product detail answer: url_before is the host prefix that relative
 * image paths are put after.
 */
public class AppStaticInfo {
    public String url_before;
}
