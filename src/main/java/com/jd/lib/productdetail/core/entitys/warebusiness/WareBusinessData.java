package com.jd.lib.productdetail.core.entitys.warebusiness;

/**
 * The ware business answer of the product detail page, as far as its floors read it: the static
 * resource info and whether the product is sold by the platform itself.
 */
public class WareBusinessData {
    public AppStaticInfo appStaticInfo;
    /** True when the platform itself sells the product. */
    public boolean selever;
}
