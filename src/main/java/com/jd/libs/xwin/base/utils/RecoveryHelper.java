package com.jd.libs.xwin.base.utils;

import android.webkit.WebViewClient;

import com.jd.libs.xwin.interfaces.IWebView;

import java.util.HashMap;
import java.util.Map;

/**
 * Retries a page whose main request failed: once the server could not be reached, or once it
 * answered with an HTTP error. The controller allows one retry of each kind per page.
 */
public class RecoveryHelper {

    /** Retries are on unless switched off by config ("wvRecovery"). */
    public boolean isOpen() {
        return ConfigAdapter.getBoolean("wvRecovery", true);
    }

    /** Reloads an http(s) page that could not reach its server; answers whether it did. */
    public boolean tryReqRecovery(int errorCode, String url, Map<String, String> headers, IWebView webView) {
        boolean unreachable = errorCode == WebViewClient.ERROR_HOST_LOOKUP
                || errorCode == WebViewClient.ERROR_CONNECT
                || errorCode == WebViewClient.ERROR_TIMEOUT;
        return unreachable && reload(url, headers, webView);
    }

    /** Reloads an http(s) page that got an HTTP error status; answers whether it did. */
    public boolean tryHttpRecovery(int statusCode, String url, Map<String, String> headers, IWebView webView) {
        return statusCode != 200 && reload(url, headers, webView);
    }

    private static boolean reload(String url, Map<String, String> headers, IWebView webView) {
        if (webView == null || url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return false;
        }
        webView.loadUrl(url, headers == null ? new HashMap<>() : headers);
        return true;
    }
}
