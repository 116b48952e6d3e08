/*
 * Starts TaroActivity with the deeplink params as its extras, then calls finishInterfaceActivity;
 * the params are read as the Taro page config.
 */
package com.weltetia.app.mall.basic.deshandler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weltetia.app.mall.bundle.taromodule.TaroActivity;
import com.weltetia.app.mall.libs.Des;

/**
 * Opens a Taro page; the deeplink params are the page's config (TaroPageConfig.fromBundle).
 */
@Des(des = "taro")
public class JumpToTaro extends BaseDesJump {

    @Override
    public void forward(Context context, Bundle bundle) {
        Intent intent = new Intent(context, TaroActivity.class);
        // A null bundle starts the page with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
        finishInterfaceActivity(context);
    }
}
