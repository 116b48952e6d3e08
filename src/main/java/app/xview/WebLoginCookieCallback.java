/*
 * Receives the outcome of a web-login cookie request for one XView and one url. Both positive
 * outcomes, a fresh success and a cookie still within its validity, load the stored url into the
 * XView's web view. The three failure outcomes pass control to the XView's handleWebLoginError.
 * Debug lines are written only when OKLog.D is set and the web view exists.
 */
package app.xview;

import com.weltetia.common.XView.XView;
import com.weltetia.hybrid.ui.JDWebView;
import com.weltetia.jdsdk.network.toolbox.HttpError;
import com.weltetia.sdk.oklog.OKLog;

import jd.wjweblogin.common.listener.WJReqWebCookieCallBack;
import jd.wjweblogin.model.WJErrorResult;
import jd.wjweblogin.model.WJFailResult;

public final class WebLoginCookieCallback implements WJReqWebCookieCallBack {
    public final String url;
    public final XView xView;

    /**
     * The url is kept so the callback can load it once the request succeeds.
     */
    public WebLoginCookieCallback(XView xView, String url) {
        this.xView = xView;
        this.url = url;
    }

    @Override // jd.wjweblogin.common.listener.WJReqWebCookieCallBack
    public final void onHttpTaskError(HttpError httpError) {
        JDWebView jDWebView = this.xView.webView;
        // The null check guards only the log line; handleWebLoginError below runs even when the
        // web view is absent, and the same holds in onLocalError and onFail.
        if (jDWebView != null && OKLog.D) {
            jDWebView.xLogD("[newGentoken] -> reqWebLogin onHttpTaskError code = " + httpError.getErrorCode());
        }
        this.xView.handleWebLoginError();
    }

    @Override // jd.wjweblogin.common.listener.WJReqWebCookieCallBack
    public final void onLocalError(WJErrorResult wJErrorResult) {
        JDWebView jDWebView = this.xView.webView;
        if (jDWebView != null && OKLog.D) {
            jDWebView.xLogD("[newGentoken] -> reqWebLogin onLocalError code = " + wJErrorResult.getErrorCode());
        }
        this.xView.handleWebLoginError();
    }

    @Override // jd.wjweblogin.common.listener.WJReqWebCookieCallBack
    public final void onSuccess(String str) {
        JDWebView jDWebView = this.xView.webView;
        // Without a web view nothing is loaded, and the string passed in is never used.
        if (jDWebView != null) {
            if (OKLog.D) {
                jDWebView.xLogD("[newGentoken][xview] -> reqWebLogin onSuccess url=" + this.url);
            }
            this.xView.webView.loadUrl(this.url);
        }
    }

    @Override // jd.wjweblogin.common.listener.WJReqWebCookieCallBack
    public final void onWithinTheValidity(String str) {
        // Treated the same as onSuccess: the stored url is loaded.
        JDWebView jDWebView = this.xView.webView;
        if (jDWebView != null) {
            if (OKLog.D) {
                jDWebView.xLogD("[newGentoken][xview] -> reqWebLogin onWithinTheValidity url=" + this.url);
            }
            this.xView.webView.loadUrl(this.url);
        }
    }

    @Override // jd.wjweblogin.common.listener.WJReqWebCookieCallBack
    public final void onFail(WJFailResult wJFailResult) {
        JDWebView jDWebView = this.xView.webView;
        if (jDWebView != null && OKLog.D) {
            jDWebView.xLogD("[newGentoken] -> reqWebLogin onFail code = " + wJFailResult.getErrorCode());
        }
        this.xView.handleWebLoginError();
    }
}
