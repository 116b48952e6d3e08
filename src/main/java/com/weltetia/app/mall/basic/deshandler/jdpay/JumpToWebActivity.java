package com.weltetia.app.mall.basic.deshandler.jdpay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.jd.jdlite.R;
import com.weltetia.app.mall.basic.deshandler.BaseDesJump;
import com.weltetia.app.mall.libs.Des;
import com.weltetia.common.deeplinkhelper.DeepLinkMHelper;

/**
 * Opens a web page from a pay deeplink like des "m" (the params carry its "url" and page arguments),
 * sliding it in from the bottom.
 */
@Des(des = "toWebWithAnimation")
public class JumpToWebActivity extends BaseDesJump {

    @Override
    public void forward(Context context, Bundle bundle) {
        if (DeepLinkMHelper.startWebActivity(context, bundle != null ? bundle : new Bundle())
                && context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.bottom_slide_up, 0);
        }
        finishInterfaceActivity(context);
    }
}
