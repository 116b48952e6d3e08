package com.weltetia.common.helper;

import android.text.TextUtils;

/**
 * Report page ids of the product detail pages. The product detail activity reports as
 * "Productdetail_MainPage", the page id the report popups compare with; any other page reports
 * under its own name, and no name gives "".
 */
public final class PDHelper {
    public static final String PRODUCT_DETAIL_ACTIVITY = "com.jd.lib.productdetail.ProductDetailActivity";
    public static final String PRODUCT_DETAIL_PAGE_ID = "Productdetail_MainPage";

    private PDHelper() {
    }

    public static String getPageId(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            return "";
        }
        return PRODUCT_DETAIL_ACTIVITY.equals(pageName) ? PRODUCT_DETAIL_PAGE_ID : pageName;
    }
}
