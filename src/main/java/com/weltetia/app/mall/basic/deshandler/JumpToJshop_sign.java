/*
 * Handles the "jshopSign" destination by putting the address from the "lottery" config key into
 * the bundle, jumping with it, then calling finishInterfaceActivity.
 */
package com.weltetia.app.mall.basic.deshandler;

import android.content.Context;
import android.os.Bundle;

import app.json.CashierReporter;
import app.json.LoginRiskUtil;

import com.weltetia.app.mall.libs.Des;

@Des(des = "jshopSign")
public class JumpToJshop_sign extends BaseDesJump {
    @Override
    public void forward(Context context, Bundle bundle) {
        // Reassigning bundle matters, because jump reads the bundle that appendUrl returns.
        bundle = CashierReporter.appendUrl(bundle,LoginRiskUtil.getConfigUrl("lottery","https://shop.m.jd.com/shop/lottery"));
        CashierReporter.jump(context, bundle);
        finishInterfaceActivity(context);
    }
}
