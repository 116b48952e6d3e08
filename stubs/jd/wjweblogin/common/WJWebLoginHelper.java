// Stand-in for the web sign-in SDK's helper: it trades the signed-in user's ticket for the web
// pages' cookies, and the sign-in server is not rebuilt. The ticket comes from the account sign-in
// stand-in, which never has a signed-in user, so every request answers a local "not signed in"
// error (an empty url answers "url is empty"); no request goes out, so onReqReady is not called.
// Answers come on the main thread, after the call returns, as a request's answer would.
package jd.wjweblogin.common;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.weltetia.common.utils.UserUtil;

import jd.wjweblogin.common.listener.WJReqWebCookieCallBack;
import jd.wjweblogin.model.WJErrorResult;

public class WJWebLoginHelper {
    public static final int ERROR_URL_EMPTY = -1;
    public static final int ERROR_NOT_LOGGED_IN = -2;

    private static final WJWebLoginHelper INSTANCE = new WJWebLoginHelper();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static WJWebLoginHelper getInstance() {
        return INSTANCE;
    }

    public void reqWebCookie(int type, boolean force, String url, WJReqWebCookieCallBack callBack) {
        reqWebCookie(type, force, url, false, callBack);
    }

    public void reqWebCookie(int type, boolean force, String url, boolean onlyCheck, WJReqWebCookieCallBack callBack) {
        if (callBack == null) {
            return;
        }
        final WJErrorResult error;
        if (TextUtils.isEmpty(url)) {
            error = new WJErrorResult(ERROR_URL_EMPTY, "url is empty");
        } else if (TextUtils.isEmpty(UserUtil.getWJLoginHelper().getA2())) {
            error = new WJErrorResult(ERROR_NOT_LOGGED_IN, "not logged in");
        } else {
            error = new WJErrorResult(ERROR_NOT_LOGGED_IN, "no sign-in server");
        }
        mainHandler.post(() -> callBack.onLocalError(error));
    }
}
