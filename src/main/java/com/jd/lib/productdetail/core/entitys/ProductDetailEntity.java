package com.jd.lib.productdetail.core.entitys;

import com.jd.lib.productdetail.core.entitys.warebusiness.WareBusinessData;

/**
 * The product detail page's data for one sku, as its reports and floors read it: the sku and its
 * shop, the report params, whether the data came from the cache, when the server answered and the
 * page's display themes, and the ware business answer.
 */
public class ProductDetailEntity {
    public String skuId;
    public String skuTag;
    public String shopId;
    public String jsonParam;
    /** The search that led to this sku, reported after the sku id. */
    public String searchParam;
    /** True while the page shows cached data, before the server's answer. */
    public boolean isCacheData;
    /** When the server answered, in ms; countdowns are counted from it. */
    public long mResponseTime;
    /** The ware business answer for the sku. */
    public WareBusinessData mWareBusinessData;
    public boolean elderTheme;
    public boolean darkTheme;
    public boolean titleAndAdChange;
    /** The page's display mode (normal, elder, ...) its floors draw for. */
    public int pdCurrentMode;

    public String getSkuTag() {
        return skuTag;
    }

    public String getShopId() {
        return shopId;
    }

    public String getJsonParam() {
        return jsonParam;
    }

    public boolean isElderTheme() {
        return elderTheme;
    }

    public boolean isDarkTheme() {
        return darkTheme;
    }

    public boolean isTitleAndAdChange() {
        return titleAndAdChange;
    }

    public int getPdCurrentMode() {
        return pdCurrentMode;
    }
}
