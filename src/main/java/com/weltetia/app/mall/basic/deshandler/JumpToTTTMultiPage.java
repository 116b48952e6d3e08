package com.weltetia.app.mall.basic.deshandler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weltetia.app.mall.libs.Des;
import com.jd.lib.ttt.page.TTTMultiPageActivity;

/**
 * Opens a multi-tab activity page; the deeplink params carry its url and page extras.
 */
@Des(des = "TTTMultiPage")
public class JumpToTTTMultiPage extends BaseDesJump {

    @Override
    public void forward(Context context, Bundle bundle) {
        Intent intent = new Intent(context, TTTMultiPageActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
        finishInterfaceActivity(context);
    }
}
