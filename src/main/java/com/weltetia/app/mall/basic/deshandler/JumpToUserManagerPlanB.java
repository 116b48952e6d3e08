/*
 * Routes the "accountinfopage" destination to one of two user-manager screens, chosen by
 * ConfigSwitch.isOn, and closes the interface activity afterwards in either case.
 */
package com.weltetia.app.mall.basic.deshandler;

import android.content.Context;
import android.os.Bundle;

import com.weltetia.app.mall.libs.Des;
import com.weltetia.common.deeplinkhelper.DeepLinkPersonalCommonHelper;
import com.weltetia.sdk.oklog.OKLog;

import config.ConfigSwitch;

@Des(des = "accountinfopage")
public class JumpToUserManagerPlanB extends BaseDesJump {

    @Override
    public void forward(Context context, Bundle bundle) {
        boolean isOn = ConfigSwitch.isOn("JDPersonal", "jumpToNewUserManagerSwitch", "switch", "0", "1");
        if (OKLog.D) {
            new StringBuilder("账户设置 openApp 是否命中 TN 容器开关：").append(isOn);
        }
        // True opens the new user-manager screen and false the existing one. Both helpers get a
        // null second argument, so nothing from the incoming bundle is forwarded.
        if (isOn) {
            DeepLinkPersonalCommonHelper.startNewUserManagerActivity(context, null);
        } else {
            DeepLinkPersonalCommonHelper.startUserManagerActivity(context, null);
        }
        finishInterfaceActivity(context);
    }
}
