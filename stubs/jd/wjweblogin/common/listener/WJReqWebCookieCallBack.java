// Stand-in for the web sign-in SDK's web-cookie answer: refused, network error, local error, new
// cookies set (with the url to load), or the cookies are still valid.
package jd.wjweblogin.common.listener;

import com.weltetia.jdsdk.network.toolbox.HttpError;

import jd.wjweblogin.model.WJErrorResult;
import jd.wjweblogin.model.WJFailResult;

public interface WJReqWebCookieCallBack {
    void onFail(WJFailResult failResult);

    void onHttpTaskError(HttpError httpError);

    void onLocalError(WJErrorResult errorResult);

    void onSuccess(String url);

    void onWithinTheValidity(String url);
}
