/*
 * Starts ProductDetailActivity from the given context, with the deeplink bundle copied into its
 * extras, and then calls finishInterfaceActivity with the same context.
 */
package com.jd.lib.productdetail.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jd.lib.productdetail.ProductDetailActivity;
import com.weltetia.app.mall.basic.deshandler.BaseDesJump;
import com.weltetia.app.mall.libs.Des;

/**
 * Opens the product page ("productDetail" and "skudetail"); the deeplink params carry its skuId.
 */
@Des(des = "productDetail")
public class JumpToProduct_detail extends BaseDesJump {

    @Override
    public void forward(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        // With a null bundle the page gets no skuId, so it shows no layer.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
        finishInterfaceActivity(context);
    }
}
