/*
 * Reacts to login and logout broadcasts by updating the static logging flag and stored pin in
 * BaseInfoHelper. In the main process it may also post a task built from a pin and the value 3 to
 * the light thread pool. On a login that is a user switch, the task gets the previous pin from the
 * intent. On logout, the task gets the pin stored at the last login, read before that pin is
 * cleared.
 */
package com.weltetia.app.mall.baseinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.room.l;

import com.weltetia.app.mall.utils.BaseInfoHelper;
import com.weltetia.common.login.LoginUserBase;
import com.weltetia.common.utils.ProcessUtil;
import com.weltetia.sdk.threadpool.ThreadManager;

public class BaseInfoLoginStateReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A null or empty action is ignored, so neither field changes.
        if (!TextUtils.isEmpty(action)) {
            if (action.equals("com.weltetia.action.user.login.in")) {
                String pin = LoginUserBase.getUserPin();
                if (ProcessUtil.isMainProcess()) {
                    String bigType = intent.getStringExtra("bigType");
                    // A plain login posts nothing. Only a login whose bigType is "userSwitch"
                    // posts the task.
                    if (TextUtils.equals("userSwitch", bigType)) {
                        String previousPin = intent.getStringExtra("previousPin");
                        try {
                            ThreadManager.light().post(new l(previousPin, 3));
                        } catch (Exception e) {
                            // posting failures are ignored
                        }
                    }
                }
                // Both fields are set in every process, even though the task is posted only from
                // the main process.
                BaseInfoHelper.canLog = true;
                BaseInfoHelper.appBranch = pin;
            } else if (action.equals("com.weltetia.action.user.login.out")) {
                // canLog is cleared in every process, but appBranch is cleared only in the main
                // process, so other processes keep the old pin.
                BaseInfoHelper.canLog = false;
                if (ProcessUtil.isMainProcess()) {
                    LoginUserBase.getLoginUserName();
                    // The pin must be read before it is reset to an empty string below, or the
                    // task would get the empty value instead.
                    String appBranch = BaseInfoHelper.appBranch;
                    try {
                        ThreadManager.light().post(new l(appBranch, 3));
                    } catch (Exception e) {
                        // posting failures are ignored
                    }
                    BaseInfoHelper.appBranch = "";
                }
            }
        }
    }
}
