/*
 * Reports web view failures for a hybrid page: console messages, network and HTTP errors, SSL
 * errors, and blank-screen and render-process events each become a call to HybridException or
 * ExceptionReporter. onXWinCreated must run first to store the view and its SDK type; until then
 * webView is null, so JS-error reports fall back to an empty URL and trace ID and onOtherException
 * does nothing. The network and HTTP callbacks skip favicon requests and, when the wvReportVideo
 * switch is on, retag audio or video URLs as ERR_RES_VIDEO.
 */
package com.weltetia.hybrid.plugins;

import android.text.TextUtils;

import com.jd.libs.xconsole.XLog;
import com.jd.libs.xwin.Log;
import com.jd.libs.xwin.interfaces.ConsoleMessage;
import com.jd.libs.xwin.interfaces.IConsoleMessage;
import com.jd.libs.xwin.interfaces.ISslError;
import com.jd.libs.xwin.interfaces.ISslErrorHandler;
import com.jd.libs.xwin.interfaces.IWebResReq;
import com.jd.libs.xwin.interfaces.IXWinView;
import com.jd.libs.xwin.interfaces.WebViewDelegate;
import com.jd.libs.xwin.utils.CookieManager;
import com.weltetia.common.web.util.ConfigUtil;
import com.weltetia.hybrid.utils.HybridException;
import com.weltetia.hybrid.utils.WebUtils;
import com.weltetia.jdsdk.network.toolbox.ExceptionReporter;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class ExceptionDelegate extends WebViewDelegate implements IConsoleMessage {
    /**
     * Set by onXWinCreated and null until then; onConsoleMessage and onOtherException both check
     * it before use.
     */
    public IXWinView webView;
    /**
     * SDK label attached to network, HTTP, SSL and other-exception reports; it stays "unknown"
     * until onXWinCreated reads it from a non-null view.
     */
    public String sdkType = "unknown";
    /**
     * 是否上报js error
     */
    public final boolean reportJsError;

    public final String logTag = "ExceptionDelegate";

    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Echoing to XLog happens only when Log.D is set; each listed level maps to the matching
        // XLog call and any other level goes to verbose.
        if (Log.D) {
            if (consoleMessage != null) {
                switch (consoleMessage.messageLevel()) {
                    case DEBUG:
                        XLog.d("JSConsoleMessage", null, consoleMessage.message(), "js");
                        break;
                    case TIP:
                        XLog.i("JSConsoleMessage", null, consoleMessage.message(), "js");
                        break;
                    case WARNING:
                        XLog.w("JSConsoleMessage", null, consoleMessage.message(), "js");
                        break;
                    case ERROR:
                        XLog.e("JSConsoleMessage", null, consoleMessage.message(), "js");
                        break;
                    default:
                        XLog.v("JSConsoleMessage", null, consoleMessage.message(), "js");
                        break;
                }
            }
        }

        // Reporting does not depend on Log.D, and only messages starting with "Uncaught" count as
        // JS errors, so other errors and warnings are logged at most, never reported.
        if (this.reportJsError && consoleMessage != null) {
            String message = consoleMessage.message();
            if (!TextUtils.isEmpty(message) && message.startsWith("Uncaught")) {
                Locale locale = Locale.US;
                String errMsg = String.format(locale, "[%s]: %s (%s:%d)",
                                consoleMessage.messageLevel() != null ? consoleMessage.messageLevel().name()
                                        : "Null_Lvl", consoleMessage.message(), consoleMessage.sourceId(),
                                consoleMessage.lineNumber()),
                        finalUrl = this.webView != null ? this.webView.getFinalUrl() : "",
                        traceId = this.webView != null ? this.webView.getTraceId() : "";

                // The SDK type in this report is read from the view, falling back to "unknown"
                // when none is bound, rather than taken from the sdkType field.
                HybridException.reportError908("ERR_JS", "页面发生JS异常", errMsg,
                        finalUrl, traceId,
                        consoleMessage.messageLevel() != null ? consoleMessage.messageLevel().name() : "Null_Lvl",
                        consoleMessage.message(),
                        consoleMessage.sourceId(), String.valueOf(consoleMessage.lineNumber()),
                        "",
                        this.webView != null ? this.webView.getWebViewSdkType() : "unknown");
            }
        }

        // Returns false whether or not anything was logged or reported.
        return false;
    }

    @Override
    public final void onReceivedError(IXWinView view, int errorCode, String description, IWebResReq request) {
        // Nothing is reported unless both the view and the request are present, since the report
        // needs the view's final URL and trace ID and the request's URL.
        if (view != null && request != null) {
            String err_url = request.getUrl() != null ? request.getUrl().toString() : "";
            // Favicon failures are dropped before logging; a null request URL becomes "" and so
            // passes this check.
            if (err_url.endsWith("favicon.ico")) {
                return;
            }

            boolean mainframe = request.isForMainFrame();
            XLog.e(logTag, "[JDWebView]" + (mainframe ? "[HTML]" : "[RES]") + "onReceivedError, code: " + errorCode
                    + " msg: " + description + " url: " + request.getUrl());

            // Main-frame and sub-resource failures get separate tags and titles so the two can be
            // told apart in reports.
            String errLevelTag = mainframe ? "ERR_WEB_RECEIVED" : "ERR_RES_RECEIVED",
                    errLevelTitle = mainframe ? "HTML请求连不上服务器" : "子资源(js/css等资源)请求连不上服务器",
                    playerType = "";

            // With the wvReportVideo switch on (default off), an audio or video URL overrides the
            // tag with ERR_RES_VIDEO and playerType records which callback saw it.
            if (ConfigUtil.getBoolean("wvReportVideo", false) && request.getUrl() != null
                    && WebUtils.isAudioOrVideo(request.getUrl().toString())) {
                errLevelTag = "ERR_RES_VIDEO";
                playerType = "onReceivedError";
            }

            // The error description fills the message slot and the error code travels as the text
            // "errCode: <code>".
            HybridException.reportError908(errLevelTag, errLevelTitle,
                    description, view.getFinalUrl(), view.getTraceId(),
                    request.getUrl() != null ? request.getUrl().toString() : "",
                    "",
                    "",
                    "errCode: " + errorCode,
                    playerType,
                    this.sdkType
            );
        }
    }

    @Override
    public final void onReceivedHttpError(IXWinView view, int errorCode, String description, IWebResReq request) {
        if (view != null && request != null) {
            // Any exception while gathering headers, cookies or sizes is swallowed, so a failure
            // here drops the report instead of escaping the web view callback.
            try {
                String url = request.getUrl() != null ? request.getUrl().toString() : "";
                if (url.endsWith("favicon.ico")) {
                    return;
                }
                boolean mainframe = request.isForMainFrame();
                XLog.e(logTag, "[JDWebView]" + (mainframe ? "[HTML]" : "[RES]")
                        + "onReceivedHttpError, code: " + errorCode
                        + " msg: " + description + " url: " + url);

                // getMsg, cookie and headerStr stay empty for sub-resources unless the status is
                // one of the request-too-large codes below, so such reports carry zero header and
                // cookie sizes.
                String errLevelTag = mainframe ? "ERR_HTML_REQ" : "ERR_RES_REQ",
                        errLevelTitle = mainframe ? "HTML请求失败" : "子资源(js/css等资源)请求失败",
                        getMsg = "", cookie = "", headerStr = "";
                long headerSize = 0, cookieSize = 0, urlSize = 0;

                // Headers and cookies are only collected for the main frame or for "request too large" errors
                if (mainframe || 400 == errorCode || 431 == errorCode || 413 == errorCode) {
                    // A missing or empty header map yields null; TextUtils.isEmpty treats that
                    // like "", so headerSize stays 0 either way.
                    Map<String, String> headers = request.getRequestHeaders();
                    if (headers != null && !headers.isEmpty()) {
                        headerStr = headers.toString();
                    } else {
                        headerStr = null;
                    }
                    // Cookies are looked up for the failing request URL, not the page URL, and
                    // their text becomes the report message.
                    cookie = CookieManager.getInstance().getCookie(url);
                    getMsg = "" + cookie;
                }

                // Sizes are UTF-8 byte counts, not character counts: a cookie "k=中" is 3
                // characters but 5 bytes.
                if (!TextUtils.isEmpty(headerStr)) {
                    headerSize = headerStr.getBytes(StandardCharsets.UTF_8).length;
                }
                if (!TextUtils.isEmpty(cookie)) {
                    cookieSize = cookie.getBytes(StandardCharsets.UTF_8).length;
                }
                if (!TextUtils.isEmpty(url)) {
                    urlSize = url.getBytes(StandardCharsets.UTF_8).length;
                }

                // Example: a 120-byte cookie, an 80-byte URL and 300 bytes of headers give "cookie
                // size: 120, url size: 80, header size: 300".
                String headerInfo = "cookie size: " + cookieSize + ", url size: " + urlSize
                        + ", header size: " + headerSize;
                String playType = "资源请求url: ".concat(url);

                String playerType = "", errMsg = "errCode: " + errorCode;
                if (ConfigUtil.getBoolean("wvReportVideo", false) && WebUtils.isAudioOrVideo(url)) {
                    errLevelTag = "ERR_RES_VIDEO";
                    playerType = "onReceivedHttpError";
                }

                // The two slots after the trace ID carry the size summary and the labelled
                // resource URL, where onReceivedError puts the bare request URL and an empty
                // string.
                HybridException.reportError908(errLevelTag, errLevelTitle,
                        getMsg,
                        view.getFinalUrl(),
                        view.getTraceId(),
                        headerInfo,
                        playType,
                        "",
                        errMsg,
                        playerType,
                        this.sdkType
                );
            } catch (Exception e) {
            }
        }
    }

    @Override
    public final void onReceivedSslError(IXWinView view, ISslErrorHandler handler, ISslError error) {
        // Requires both view and error; the report lists the primary error code and the
        // certificate's subject, issuer and validity window, separated by ";\n".
        if (view != null && error != null) {
            String finalUlr = view.getFinalUrl(),
                    errUrl = error.getUrl(),
                    traceId = view.getTraceId();
            // finalUlr is the page's final URL and errUrl the URL the SSL error came from; both go
            // out with the view's trace ID.
            HybridException.reportSslError(finalUlr, "页面发生SSL错误",
                    "primaryError: " + error.getPrimaryError() + ";\n"
                            + " Issued to: " + error.getCertificate().getIssuedTo().getDName() + ";\n"
                            + " Issued by: " + error.getCertificate().getIssuedBy().getDName() + ";\n"
                            + " ValidNotBeforeDate: " + error.getCertificate().getValidNotBeforeDate()
                            + ";\n ValidNotAfterDate: " + error.getCertificate().getValidNotAfterDate(),
                    this.sdkType,
                    traceId,
                    errUrl);
        }
    }


    public ExceptionDelegate() {
        super();
        // Read once per instance, so a change to the wvReportJSError switch affects only delegates
        // created afterward.
        this.reportJsError = ConfigUtil.getBoolean("wvReportJSError", true);
    }


    @Override
    public final void onOtherException(String methodName, String source, JSONObject jsonObject) {
        try {
            // Both events need the bound view for its final URL and trace ID, so they are ignored
            // before onXWinCreated.
            if (this.webView == null) {
                return;
            }
            if ("onDetectedBlankScreen".equals(methodName)) {
                int status = 0;
                if (jsonObject != null) {
                    // optInt yields 0 when "status" is absent or no JSON came in; example: source
                    // "timer" and status 2 give the detail "s = timer, i = 2".
                    status = jsonObject.optInt("status");
                }
                StringBuilder sb = new StringBuilder();
                sb.append("s = ");
                sb.append(source);
                sb.append(", i = ");
                sb.append(status);

                ExceptionReporter.reportWebViewCommonError("WebViewBlankScreen", this.webView.getFinalUrl(), "onDetectedBlankScreen",
                        sb.toString(), true, this.sdkType);

            }
            // Not an else-if, but the two method names are distinct, so at most one branch runs
            // per call.
            if ("onRenderProcessGone".equals(methodName)) {
                boolean didCrash = false;
                if (jsonObject != null) {
                    didCrash = jsonObject.optBoolean("didCrash");
                }
                // The detail reads "unknown" only when no JSON came in; JSON without the key gives
                // "didCrash = false" because optBoolean defaults to false.
                HybridException.reportError908("ERR_RENDER_PROCESS",
                        "渲染进程终止", "didCrash = " + (jsonObject != null ? didCrash : "unknown"), this.webView.getFinalUrl(),
                        this.webView.getTraceId(), "", "", "", "", "", this.sdkType);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void onXWinCreated(IXWinView iXWinView) {
        this.webView = iXWinView;
        if (this.webView != null) {
            // sdkType is refreshed only for a non-null view; passing null clears webView but keeps
            // the previous SDK type.
            this.sdkType = this.webView.getWebViewSdkType();
        }
    }
}
