/*
 * Handles the "jshopGuessWord" destination by putting the address from the "home" config key into
 * the bundle, jumping with it, then calling finishInterfaceActivity.
 */
package com.weltetia.app.mall.basic.deshandler;

import android.content.Context;
import android.os.Bundle;

import app.json.CashierReporter;
import app.json.LoginRiskUtil;

import com.weltetia.app.mall.libs.Des;

@Des(des = "jshopGuessWord")
public class JumpToJshop_searchword extends BaseDesJump{


    @Override
    public void forward(Context context, Bundle bundle) {
        // The "home" key and its fallback match the member handler's, so both destinations resolve
        // to the same address.
        bundle = CashierReporter.appendUrl(bundle,LoginRiskUtil.getConfigUrl("home","https://shop.m.jd.com/shop/home?immersive=1"));
        CashierReporter.jump(context, bundle);
        finishInterfaceActivity(context);

    }

}
