package com.weltetia.common.login;

import jd.wjweblogin.common.WJWebLoginHelper;

/**
 * The web sign-in helper that syncs the signed-in user's cookies into web pages.
 */
public final class WebLoginUtil {

    private WebLoginUtil() {
    }

    public static WJWebLoginHelper getWJLoginHelper() {
        return WJWebLoginHelper.getInstance();
    }
}
