package com.jd.lib.productdetail.core.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.weltetia.common.deeplinkhelper.DeepLinkCommonHelper;
import com.weltetia.common.deeplinkhelper.DeepLinkMHelper;

/** The product page's jumps to other pages of the app. */
public class PDBaseDeepLinkHelper {

    /** Page host of the product list of a promotion. */
    static final String HOST_PRODUCT_LIST = "productList";
    /** Page host of the coupon-return activity. */
    static final String HOST_RETURN_COUPON = "returnCoupon";

    private PDBaseDeepLinkHelper() {
    }

    /** Opens a web address in the app's web page. */
    public static void gotoMWithUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        DeepLinkMHelper.startWebActivity(context, url);
    }

    /** Opens the products a promotion applies to, for the product and its shop, brand and categories. */
    public static void startProductListActivity(String shopId, String brandId, Context context, String promotionId,
            String skuId, String withAvailable, String cid1, String cid2, String cid3, String extFlag, Bundle extras) {
        Bundle bundle = extras != null ? new Bundle(extras) : new Bundle();
        putListArgs(bundle, promotionId, skuId, withAvailable, cid1, cid2, cid3, shopId, brandId);
        bundle.putString("extFlag", extFlag);
        DeepLinkCommonHelper.startActivityDirect(context, HOST_PRODUCT_LIST, bundle);
    }

    /**
     * Opens the products a promotion applies to for a presale product: its picture, name and
     * presale price go along, and how many of it may be picked.
     */
    public static void startProductListActivity(Context context, String promotionId, String skuId, String withAvailable,
            String imageUrl, String name, String yuShouPrice, String cid1, String cid2, String cid3, String shopId,
            String brandId, String limitSelectedCount) {
        Bundle bundle = new Bundle();
        putListArgs(bundle, promotionId, skuId, withAvailable, cid1, cid2, cid3, shopId, brandId);
        bundle.putString("imageUrl", imageUrl);
        bundle.putString("name", name);
        bundle.putString("yuShouPrice", yuShouPrice);
        bundle.putString("limitSelectedCount", limitSelectedCount);
        DeepLinkCommonHelper.startActivityDirect(context, HOST_PRODUCT_LIST, bundle);
    }

    /** Opens the coupon-return activity {@code activityId}. */
    public static void startReturnCouponDeepLink(Context context, String activityId) {
        if (context == null || TextUtils.isEmpty(activityId)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("activityId", activityId);
        DeepLinkCommonHelper.startActivityDirect(context, HOST_RETURN_COUPON, bundle);
    }

    private static void putListArgs(Bundle bundle, String promotionId, String skuId, String withAvailable,
            String cid1, String cid2, String cid3, String shopId, String brandId) {
        bundle.putString("promotionId", promotionId);
        bundle.putString("skuId", skuId);
        bundle.putString("title", withAvailable);
        bundle.putString("cid1", cid1);
        bundle.putString("cid2", cid2);
        bundle.putString("cid3", cid3);
        bundle.putString("shopId", shopId);
        bundle.putString("brandId", brandId);
    }
}
