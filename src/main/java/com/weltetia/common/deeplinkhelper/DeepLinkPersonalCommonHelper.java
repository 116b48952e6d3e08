/*
 * Gives static entry points for user pages and mode-switch pages. Each method forwards the
 * caller's context and extras bundle to f.c, together with the same scheme string and one of the
 * host constants below.
 */
package com.weltetia.common.deeplinkhelper;

import android.content.Context;
import android.os.Bundle;

import androidx.collection.f;

public class DeepLinkPersonalCommonHelper {
    public static final String HOST_USER_SECOND_ACTIVITY = "usersecondactivity";
    public static final String HOST_USER_MANAGER_PLAN_B_ACTIVITY = "usermanagerplanbactivity";
    public static final String HOST_NEW_USER_MANAGER_ACTIVITY = "newusermanagerbactivity";

    public static final String HOST_SWITCH_MODE_ACTIVITY = "switchmodeactivity";
    public static final String HOST_SWITCH_MODE_TN_ACTIVITY = "switchmodetnactivity";

    // needOriginReplaceStack 未被使用
    public static void startUserSecondActivity(Context context, Bundle extend, boolean needOriginReplaceStack) {
        f.c(context, extend, "jingdong", HOST_USER_SECOND_ACTIVITY);
    }

    public static void startUserManagerActivity(Context context, Bundle extend) {
        // Starts the same host as startNewUserManagerActivity, so both calls lead to one page.
        startNewUserManagerActivity(context, extend);
    }

    public static void startNewUserManagerActivity(Context context, Bundle extend) {
        f.c(context, extend, "jingdong", HOST_NEW_USER_MANAGER_ACTIVITY);
    }

    public static void startSwitchModeActivity(Context context, Bundle extend) {
        f.c(context, extend, "jingdong", HOST_SWITCH_MODE_ACTIVITY);
    }

    public static void startSwitchModeTnActivity(Context context, Bundle extend) {
        f.c(context, extend, "jingdong", HOST_SWITCH_MODE_TN_ACTIVITY);
    }
}
