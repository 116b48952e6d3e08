/*
 * Each test opens the product page through the des handler with a discountLayer JSON and lays out
 * the dialog's discount list. It then checks the row view types, the holder classes and the bound
 * texts at given adapter positions. Rows appear only after layout, so each text read follows a
 * measure and layout pass.
 */
package com.jd.lib.productdetail.couponlayer.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.jd.framework.json.JDJSON;
import com.jd.lib.productdetail.ProductDetailActivity;
import com.jd.lib.productdetail.core.entitys.discount.PdDiscountLayerEntity;
import com.jd.lib.productdetail.couponlayer.PdCouponParams;
import com.jd.lib.productdetail.couponlayer.holder.PdCouponHolder14;
import com.jd.lib.productdetail.couponlayer.holder.PdPromotionHolder;
import com.weltetia.app.mall.open.InterfaceActivity;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The discount layer's list: each row of the product's layer data is shown by the holder of its style. */
@RunWith(RobolectricTestRunner.class)
public class PdCouponLayerRecycleAdapterTest {

    /** The layer's list of the product page opened through the des table with this layer data, laid out. */
    static RecyclerView openLayer(String layer) {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        Fresco.initialize(app);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();
        params.putString("des", "productDetail");
        params.putString("skuId", "100013");
        params.putString("discountLayer", layer);
        InterfaceActivity.findHandler("productDetail").forward(from, params);
        Intent opened = shadowOf(from).getNextStartedActivity();

        // Idling after setup lets the posted dialog show, so the discount view and its list exist
        // before they are read.
        ProductDetailActivity page = Robolectric.buildActivity(ProductDetailActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = page.discountInfoView.discountRecycle;
        // Measuring with unspecified specs and laying out at 1080×1920 makes the RecyclerView
        // create and bind rows. Without this, findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Throws a NullPointerException if the position was not laid out or the row has no view with
     * that id.
     */
    static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void aPromotionRowOfTheLayerIsShownByThePromotionHolder() {
        RecyclerView list = openLayer("{\"title\":\"Offers\",\"couponLimitInfos\":[{\"styleType\":3,"
                + "\"typeDescription\":\"Promo\",\"withAvailable\":\"5 off over 50\",\"buttonText\":\"Go\"}]}");
        assertTrue(list.getAdapter() instanceof PdCouponLayerRecycleAdapter);
        // The single styleType 3 row sits at position 0 with view type 1003.
        assertEquals(1003, list.getAdapter().getItemViewType(0));
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        // On failure the message shows the holder actually bound.
        assertTrue(String.valueOf(row), row instanceof PdPromotionHolder);
        assertEquals("5 off over 50", ((TextView) row.itemView.findViewById(com.jd.lib.productdetail.core.R.id.pd_coupon_promotion_text)).getText().toString());
        assertEquals("Go", ((TextView) row.itemView.findViewById(com.jd.lib.productdetail.core.R.id.pd_coupon_promotion_button)).getText().toString());
    }

    @Test
    public void aHandPriceLayerShowsItsCouponAndPromotionRowsWithTheirValues() {
        // The same style object is added to every row of this layer.
        String style = ",\"style\":{\"faceValueColor\":\"#F2270C\",\"borderColor\":\"#FFD6D1\",\"withAvailableColor\":\"#1A1A1A\"}";
        // With preferFlag and an expression, the two rows of bestPreferences sit at positions 1
        // and 2, so position 0 holds another row.
        RecyclerView list = openLayer("{\"title\":\"Offers\",\"preferFlag\":true,\"expression\":{\"computedResult\":\"89.00\",\"bestPreferences\":["
                + "{\"styleType\":2,\"faceValue\":\"10\",\"typeDescription\":\"Coupon\",\"withAvailable\":\"10 off over 99\",\"buttonText\":\"Get\"" + style + "},"
                + "{\"styleType\":3,\"typeDescription\":\"Promo\",\"withAvailable\":\"5 off over 50\"" + style + "}]}}");
        // Here both the styleType 2 row and the styleType 3 row use PdCouponHolder14, while the
        // same styleType 3 row in couponLimitInfos above used PdPromotionHolder.
        assertTrue(list.findViewHolderForAdapterPosition(1) instanceof PdCouponHolder14);
        assertEquals("Coupon", text(list, 1, com.jd.lib.productdetail.core.R.id.pd_discount_info_left_bottom));
        assertEquals("10 off over 99", text(list, 1, com.jd.lib.productdetail.core.R.id.pd_discount_info_text_top_expand));
        assertEquals("Get", text(list, 1, com.jd.lib.productdetail.core.R.id.pd_discount_info_right_button));
        assertTrue(list.findViewHolderForAdapterPosition(2) instanceof PdCouponHolder14);
        assertEquals("Promo", text(list, 2, com.jd.lib.productdetail.core.R.id.pd_discount_info_left_bottom));
    }

    @Test
    public void aFoldedCouponListWithoutAHandPriceShowsOnlyItsFirstCoupons() {
        String coupon = "{\"styleType\":3,\"typeDescription\":\"Promo\",\"withAvailable\":\"%s\"}";
        // Folding is on with showSize 1, and three coupons are given.
        RecyclerView list = openLayer("{\"title\":\"Offers\",\"expression\":{\"subtitle\":\"Coupons\","
                + "\"foldInfo\":{\"isFold\":true,\"showSize\":1},\"bestPreferences\":["
                + String.format(coupon, "5 off over 50") + "," + String.format(coupon, "8 off over 80") + ","
                + String.format(coupon, "9 off over 90") + "]}}");
        // Position 0 has view type 1013 and the first coupon is at position 1. Position 2 has view
        // type 1009 instead of the second coupon, so only showSize coupons are bound.
        assertEquals(1013, list.getAdapter().getItemViewType(0));
        assertEquals("5 off over 50", text(list, 1, com.jd.lib.productdetail.core.R.id.pd_coupon_promotion_text));
        assertEquals(1009, list.getAdapter().getItemViewType(2));
    }

    @Test
    public void aRefreshAfterExpandingShowsTheNewRowsWhenExpandedAgain() {
        String layer = "{\"title\":\"Offers\",\"couponLimitInfos\":[{\"styleType\":3,"
                + "\"typeDescription\":\"Promo\",\"withAvailable\":\"%s\"}]}";
        RecyclerView list = openLayer(String.format(layer, "5 off over 50"));
        PdCouponLayerRecycleAdapter adapter = (PdCouponLayerRecycleAdapter) list.getAdapter();
        // setValue runs on the test thread, which Robolectric treats as the main thread, so the
        // expand event is delivered at once.
        adapter.viewModel.expandAllEvent.setValue(0);
        PdCouponParams refreshed = new PdCouponParams();
        refreshed.discountLayerEntity = JDJSON.parseObject(String.format(layer, "7 off over 70"), PdDiscountLayerEntity.class);
        // The key equals the skuId the page was opened with, so the refreshed params belong to the
        // same layer.
        refreshed.uniquenessKey = "100013";
        adapter.updateCouponParams(refreshed);
        // Expanding again after the update must show the refreshed data rather than rows kept from
        // the first expand.
        adapter.viewModel.expandAllEvent.setValue(0);
        // A new layout pass rebinds the rows, so position 0 reads the refreshed text.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("7 off over 70", text(list, 0, com.jd.lib.productdetail.core.R.id.pd_coupon_promotion_text));
    }
}
