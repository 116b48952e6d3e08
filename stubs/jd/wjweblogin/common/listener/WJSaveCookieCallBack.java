// Stand-in for the web sign-in SDK's cookie-save answer (jd.wjweblogin.common.listener.WJSaveCookieCallBack).
package jd.wjweblogin.common.listener;

public interface WJSaveCookieCallBack {
}
