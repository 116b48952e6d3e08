/*
 * Handles the "jshopDetail" destination by putting the address from the "introduce" config key
 * into the bundle, jumping with it, then calling finishInterfaceActivity.
 */
package com.weltetia.app.mall.basic.deshandler;

import android.content.Context;
import android.os.Bundle;

import app.json.CashierReporter;
import app.json.LoginRiskUtil;

import com.weltetia.app.mall.libs.Des;

@Des(des = "jshopDetail")
public class JumpToJshopDetailActivity extends BaseDesJump{


    @Override
    public void forward(Context context, Bundle bundle) {
        // The bundle returned by appendUrl replaces the incoming one, so jump receives whatever
        // appendUrl added.
        bundle = CashierReporter.appendUrl(bundle,LoginRiskUtil.getConfigUrl("introduce","https://shop.m.jd.com/shop/introduce"));
        CashierReporter.jump(context, bundle);
        finishInterfaceActivity(context);
    }
}
