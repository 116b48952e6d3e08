package com.jd.lib.productdetail.core.utils;

import android.content.Context;

import com.weltetia.common.jump.JumpUtil;

/** Opens the app's own openapp links from the product page. */
public class OpenAppUtils {

    private OpenAppUtils() {
    }

    /** Opens an openapp link inside the app; other links are not opened. */
    public static boolean openAppForInner(Context context, String url) {
        return JumpUtil.openAppJump(context, url);
    }
}
