package com.weltetia.app.mall.basic.deshandler;

import android.content.Context;
import android.os.Bundle;

import com.weltetia.app.mall.libs.Des;
import com.weltetia.common.deeplinkhelper.DeepLinkLoginHelper;

/**
 * Opens the sign-in page with the deeplink params; a signed-in user stays where they are.
 */
@Des(des = "jdLogin")
public class JumpToLogin extends BaseDesJump {

    @Override
    public void forward(Context context, Bundle bundle) {
        DeepLinkLoginHelper.startLoginActivity(context, bundle);
        finishInterfaceActivity(context);
    }
}
