package com.weltetia.app.mall.basic.deshandler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weltetia.app.mall.libs.Des;
import com.weltetia.app.mall.bundle.nortenor.view.CashierUserContentCompleteActivity;

/**
 * Opens the payment-completed page; the deeplink params carry payId, orderId and the other order fields.
 */
@Des(des = "nortenor")
public class JumpToNorteNor extends BaseDesJump {

    @Override
    public void forward(Context context, Bundle bundle) {
        Intent intent = new Intent(context, CashierUserContentCompleteActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
        finishInterfaceActivity(context);
    }
}
