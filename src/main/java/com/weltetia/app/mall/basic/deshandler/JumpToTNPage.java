package com.weltetia.app.mall.basic.deshandler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weltetia.app.mall.libs.Des;
import com.weltetia.app.mall.taronativeImpl.TNPageActivity;

/**
 * Opens a TaroNative template page; the deeplink params carry templateId, url and md5.
 */
@Des(des = "tnPage")
public class JumpToTNPage extends BaseDesJump {

    @Override
    public void forward(Context context, Bundle bundle) {
        Intent intent = new Intent(context, TNPageActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
        finishInterfaceActivity(context);
    }
}
