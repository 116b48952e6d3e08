/*
 * Handles the "jshopProductList" destination by putting the address from the "search" config key
 * into the bundle, jumping with it, then calling finishInterfaceActivity.
 */
package com.weltetia.app.mall.basic.deshandler;

import android.content.Context;
import android.os.Bundle;

import app.json.CashierReporter;
import app.json.LoginRiskUtil;

import com.weltetia.app.mall.libs.Des;

@Des(des = "jshopProductList")
public class JumpToJshop_product_list extends BaseDesJump{


    @Override
    public void forward(Context context, Bundle bundle) {
        // The bundle returned by appendUrl replaces the incoming one, so jump receives whatever
        // appendUrl added.
        bundle = CashierReporter.appendUrl(bundle,LoginRiskUtil.getConfigUrl("search","https://shop.m.jd.com/shop/search"));
        CashierReporter.jump(context, bundle);
        finishInterfaceActivity(context);
    }

}
