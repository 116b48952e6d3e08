/*
 * Follows the same gate-then-launch flow for the "taroNativeDemo" destination. When b_2.a returns
 * true, TNTestCaseActivity starts with the bundle's extras. Otherwise nothing opens, and
 * finishInterfaceActivity still runs afterwards.
 */
package com.weltetia.app.mall.basic.deshandler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.text.b_2;

import com.weltetia.app.mall.libs.Des;
import com.weltetia.app.mall.taronativeImpl.TNTestCaseActivity;

/**
 * 根据开关决定是否真正打开 TNTestCaseActivity 的逻辑
 */
@Des(des = "taroNativeDemo")
public class JumpToTNTestCase extends BaseDesJump {

    @Override
    public void forward(Context context, Bundle bundle) {
        //开关打开
        if (b_2.a("TaroNative", "testCase", "openSwitch", "0", "1")) {
            Intent intent = new Intent(context, TNTestCaseActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }

        // Reached on both branches of the check above.
        finishInterfaceActivity(context);
    }
}
