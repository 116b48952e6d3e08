package com.jd.lib.productdetail.couponlayer.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.jd.framework.json.JDJSONObject;

import viewmodel.CouponViewModel;

/**
 * Coupon layer helpers: the layer's shared view model, and the jump to the products a coupon
 * applies to.
 */
public class PdCouponUtils {

    /** The deep link of the coupon's product list page. */
    static final String PROMOTION_LIST_URI = "jingdong://couponpromotionlist";

    private PdCouponUtils() {
    }

    /**
     * The coupon view model of one coupon layer. Layers of one activity are kept apart by their
     * key; the same key gives the same model for as long as the activity lives.
     */
    public static CouponViewModel getViewModel(FragmentActivity activity, String uniquenessKey) {
        String key = CouponViewModel.class.getName() + ":" + (uniquenessKey == null ? "" : uniquenessKey);
        return new ViewModelProvider(activity).get(key, CouponViewModel.class);
    }

    public static void JumpToPromotion(Context context, String withAvailable, String batchId, String cid1, String cid2,
            String cid3, String skuId, String shopId, String brandId, boolean fromCart) {
        JumpToPromotion(context, withAvailable, batchId, cid1, cid2, cid3, skuId, shopId, brandId, fromCart, null, null, null);
    }

    /**
     * Opens the list of products coupon batch {@code batchId} applies to, for the product
     * {@code skuId} and its categories, shop and brand. Does nothing without a batch id or when no
     * page handles the link.
     */
    public static void JumpToPromotion(Context context, String withAvailable, String batchId, String cid1, String cid2,
            String cid3, String skuId, String shopId, String brandId, boolean fromCart, String couponId,
            String couponSubsidyId, JDJSONObject extParams) {
        if (context == null || TextUtils.isEmpty(batchId)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PROMOTION_LIST_URI));
        intent.putExtra("batchId", batchId);
        intent.putExtra("title", withAvailable);
        intent.putExtra("cid1", cid1);
        intent.putExtra("cid2", cid2);
        intent.putExtra("cid3", cid3);
        intent.putExtra("skuId", skuId);
        intent.putExtra("shopId", shopId);
        intent.putExtra("brandId", brandId);
        intent.putExtra("fromCart", fromCart);
        if (!TextUtils.isEmpty(couponId)) {
            intent.putExtra("couponId", couponId);
        }
        if (!TextUtils.isEmpty(couponSubsidyId)) {
            intent.putExtra("couponSubsidyId", couponSubsidyId);
        }
        if (extParams != null) {
            intent.putExtra("extParams", extParams.toString());
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return;
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
