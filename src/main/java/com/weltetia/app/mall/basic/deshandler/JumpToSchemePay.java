package com.weltetia.app.mall.basic.deshandler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weltetia.app.mall.libs.Des;
import com.weltetia.app.mall.open.SchemePayActivity;

/**
 * Opens scheme pay from the web; the deeplink params carry from_webbz, schemePayUrl, extraInfo and callBackType.
 */
@Des(des = "schemePay")
public class JumpToSchemePay extends BaseDesJump {

    @Override
    public void forward(Context context, Bundle bundle) {
        Intent intent = new Intent(context, SchemePayActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
        finishInterfaceActivity(context);
    }
}
