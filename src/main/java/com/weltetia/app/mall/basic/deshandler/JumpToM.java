package com.weltetia.app.mall.basic.deshandler;

import android.content.Context;
import android.os.Bundle;

import com.weltetia.app.mall.libs.Des;
import com.weltetia.common.deeplinkhelper.DeepLinkMHelper;

/**
 * Opens a web (M) page from a deeplink; the params carry its "url" and page arguments.
 */
@Des(des = "m")
public class JumpToM extends BaseDesJump {

    @Override
    public void forward(Context context, Bundle bundle) {
        DeepLinkMHelper.startWebActivity(context, bundle != null ? bundle : new Bundle());
        finishInterfaceActivity(context);
    }
}
