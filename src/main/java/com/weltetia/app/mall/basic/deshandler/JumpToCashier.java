package com.weltetia.app.mall.basic.deshandler;

import android.content.Context;
import android.os.Bundle;

import com.weltetia.app.mall.libs.Des;

import app.sylanix.CashierUtils;

/**
 * Opens the cashier from a deeplink; the params (businessTag, cashierShowStyle, requestCode and the
 * order's fields) pick the pay, pop-pay or friend-pay page, each behind login.
 */
@Des(des = "cashier")
public class JumpToCashier extends BaseDesJump {

    @Override
    public void forward(Context context, Bundle bundle) {
        CashierUtils.startCashier(context, bundle != null ? bundle : new Bundle());
        finishInterfaceActivity(context);
    }
}
