// Stand-in for the web sign-in SDK's web-cookie answer that is also told when the request is
// ready to go out: as WJReqWebCookieCallBack, plus onReqReady.
package jd.wjweblogin.common.listener;

public abstract class WJReqWebCookieWithOnReadyCallBack implements WJReqWebCookieCallBack {
    public abstract void onReqReady(String url);
}
