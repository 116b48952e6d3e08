/*
 * Launches TNColorEggActivity with the bundle's extras only when b_2.a returns true for these
 * arguments. finishInterfaceActivity is then called whether or not anything was started.
 */
package com.weltetia.app.mall.basic.deshandler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.text.b_2;

import com.weltetia.app.mall.libs.Des;
import com.weltetia.app.mall.taronativeImpl.TNColorEggActivity;

/**
 * 根据开关决定是否真正打开 TNColorEggActivity 的逻辑
 */
@Des(des = "taroNative_color_egg")
public class JumpToTNColorEgg extends BaseDesJump {

    @Override
    public void forward(Context context, Bundle bundle) {
        if (b_2.a("TaroNative", "colorEggSwitch", "switch", "0", "1")) {
            Intent intent = new Intent(context, TNColorEggActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
        // Reached on both paths, including when no activity was opened.
        finishInterfaceActivity(context);
    }
}
