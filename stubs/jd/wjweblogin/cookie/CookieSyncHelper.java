// Stand-in for the web sign-in SDK's cookie sync (jd.wjweblogin.cookie.CookieSyncHelper). Nobody is signed in
// in this build, so there are no sign-in cookies to save and nothing is written.
package jd.wjweblogin.cookie;

import java.util.List;

import jd.wjweblogin.common.listener.WJSaveCookieCallBack;

public final class CookieSyncHelper {
    public static void saveCookies(List urls, List cookies, WJSaveCookieCallBack callBack) {
    }
}
