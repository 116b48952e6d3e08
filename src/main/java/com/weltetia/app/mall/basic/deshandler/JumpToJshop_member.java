/*
 * Handles the "jshopMember" destination by putting the address from the "member" config key into
 * the bundle, jumping with it, then calling finishInterfaceActivity.
 */
package com.weltetia.app.mall.basic.deshandler;

import android.content.Context;
import android.os.Bundle;

import app.json.CashierReporter;
import app.json.LoginRiskUtil;

import com.weltetia.app.mall.libs.Des;

@Des(des = "jshopMember")
public class JumpToJshop_member extends BaseDesJump{

    @Override
    public void forward(Context context, Bundle bundle) {
        // Reassigning bundle matters, because jump reads the bundle that appendUrl returns, not
        // the original.
        bundle = CashierReporter.appendUrl(bundle, LoginRiskUtil.getConfigUrl("member","https://shop.m.jd.com/shop/home?immersive=1"));
        CashierReporter.jump(context, bundle);
        finishInterfaceActivity(context);
    }

}
