/*
 * Forwards the deeplink's params unchanged as extras to FendaNiaActivity, then closes the transit
 * screen.
 */
package com.weltetia.app.mall.basic.deshandler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weltetia.app.mall.libs.Des;
import com.weltetia.app.mall.init.workerinit.FendaNiaActivity;

/**
 * Opens the JoyWorker console; the deeplink params carry joysdkUrl, joyworkerUrl and workerCode.
 */
@Des(des = "fendaNia")
public class JumpToJoyWorker extends BaseDesJump {

    @Override
    public void forward(Context context, Bundle bundle) {
        Intent intent = new Intent(context, FendaNiaActivity.class);
        // Null params open the console with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
        // Called after startActivity, so the transit screen closes once the console has been
        // launched.
        finishInterfaceActivity(context);
    }
}
