package com.weltetia.sdk.platform.business.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import deeplink.NetworkParamsBridge;

/** Opens a jump target URL inside the app; every jump type takes the same path. */
public final class JumpHelper {
    private JumpHelper() {
    }

    public static boolean jump(Context context, String url, int jumpType) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        return NetworkParamsBridge.getInstance(context).open(Uri.parse(url));
    }
}
