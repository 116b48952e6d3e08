// Stand-in for the app's WeChat registration constants: the app's WeChat app id is not part of this
// build, so the id is empty; the WeChat SDK then has no registered app to pay through.
package com.weltetia.common.weixin;

public final class WeiXinConstant {

    private WeiXinConstant() {
    }

    /** The app's WeChat app id: none in this build. */
    public static String getWXappId() {
        return "";
    }
}
