/*
 * Opens the product page through the "productDetail" des handler with a discountLayer JSON. It
 * checks that the layer is shown in a dialog whose discount view shows the layer's title. Setup
 * initialises JdSdk and Fresco on the Robolectric application before any page is built.
 */
package com.jd.lib.productdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.jd.lib.productdetail.couponlayer.PdDiscountInfoView;
import com.weltetia.app.mall.open.InterfaceActivity;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailActivityTest {

    @Test
    public void productDeeplinkShowsTheProductsDiscountLayerInItsBottomDialog() {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        Fresco.initialize(app);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();
        params.putString("des", "productDetail");
        params.putString("skuId", "100012");
        params.putString("discountLayer", "{\"title\":\"Offers\"}");

        // findHandler looks up the handler registered for the des value, and forward starts the
        // page from the launching activity with the given params.
        InterfaceActivity.findHandler("productDetail").forward(from, params);
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), opened.getComponent().getClassName());

        ProductDetailActivity page = Robolectric.buildActivity(ProductDetailActivity.class, opened).setup().get();
        // Idling the main looper runs posted work, so a dialog shown after setup has appeared
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // getLatestDialog returns the most recently created dialog, or null when none was shown.
        Dialog layer = ShadowDialog.getLatestDialog();
        assertNotNull(layer);
        assertTrue(layer.isShowing());
        PdDiscountInfoView view = page.discountInfoView;
        // Being attached to a window shows that the page's discount view is inside the showing
        // dialog, not merely created.
        assertTrue(view.isAttachedToWindow());
        // The title text comes from the "title" field of the discountLayer JSON.
        assertEquals("Offers", ((TextView) view.findViewById(com.jd.lib.productdetail.core.R.id.pd_discount_info_title)).getText().toString());
    }
}
