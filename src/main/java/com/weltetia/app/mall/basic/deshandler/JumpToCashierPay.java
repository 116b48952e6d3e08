package com.weltetia.app.mall.basic.deshandler;

import android.content.Context;
import android.os.Bundle;

import com.weltetia.app.mall.libs.Des;

import app.sylanix.CashierRouter;

/**
 * Opens the native cashier's pay page from a deeplink (behind login); the params carry the order's
 * fields and an optional requestCode.
 */
@Des(des = "nativeCashier")
public class JumpToCashierPay extends BaseDesJump {

    @Override
    public void forward(Context context, Bundle bundle) {
        Bundle params = bundle != null ? bundle : new Bundle();
        CashierRouter.dispatchRoute(1024, context, params, params.getInt("requestCode", 404));
        finishInterfaceActivity(context);
    }
}
