package com.jd.hybrid.plugin.dra;

import com.jd.xbridge.base.IBridgeCallback;
import com.jd.xbridge.base.IBridgePlugin;
import com.jd.xbridge.base.IBridgeWebView;

/**
 * The page's exception report plugin (JDHybridExceptionReportPlugin): the action names the kind
 * of exception, the params carry what the page reports.
 */
public class ExceptionReporterPlugin implements IBridgePlugin {

    @Override
    public boolean execute(IBridgeWebView webView, String action, String params, IBridgeCallback callback) {
        HybridExceptionReporter.INSTANCE.report(webView != null ? webView.getUrl() : null, action, params);
        if (callback != null) {
            callback.onSuccess("");
        }
        return true;
    }
}
