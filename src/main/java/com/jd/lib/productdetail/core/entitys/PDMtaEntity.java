/*
 * Holds a product's sku id, tag and shop id, and builds a search parameter from the sku id and the
 * detail data's search param.
 */
package com.jd.lib.productdetail.core.entitys;

import android.text.TextUtils;

public class PDMtaEntity {
    public String skuId;
    public String skuTag;
    public String shopId;

    /**
     * Null data or an empty searchParam gives skuId alone; skuId "100" with searchParam "abc"
     * gives "100_abc".
     */
    public String getSearchParam(ProductDetailEntity data) {
        return TextUtils.isEmpty(data != null ? data.searchParam : "") ?  skuId : skuId + "_" + (data != null ? data.searchParam : "");
    }

    public PDMtaEntity(String skuId, String skuTag, String shopId) {
        this.skuId = skuId;
        this.skuTag = skuTag;
        this.shopId = shopId;
    }
}
