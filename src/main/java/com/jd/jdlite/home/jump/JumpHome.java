package com.jd.jdlite.home.jump;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weltetia.app.mall.MainFrameActivity;
import com.weltetia.app.mall.basic.deshandler.BaseDesJump;
import com.weltetia.app.mall.libs.Des;

/**
 * Opens the main frame on its home tab ("to" 0), with the deeplink params as extras.
 */
@Des(des = "HomePage")
public class JumpHome extends BaseDesJump {

    @Override
    public void forward(Context context, Bundle bundle) {
        Intent intent = new Intent(context, MainFrameActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra("to", 0);
        context.startActivity(intent);
        finishInterfaceActivity(context);
    }
}
