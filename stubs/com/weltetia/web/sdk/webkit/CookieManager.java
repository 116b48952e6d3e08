/*
 * Stand-in for the web kernel's CookieManager: hands every call on to
 * android.webkit.CookieManager (the kernel shares the system cookie store).
 */
package com.weltetia.web.sdk.webkit;

/**
 * One shared instance serves every caller. The third-party calls go through the wrapper's
 * systemWebView, and when the wrapper or that view is null they answer false or do nothing.
 */
public class CookieManager {
    private static final CookieManager INSTANCE = new CookieManager();

    public static CookieManager getInstance() {
        return INSTANCE;
    }

    private static android.webkit.CookieManager system() {
        return android.webkit.CookieManager.getInstance();
    }

    public boolean acceptCookie() {
        return system().acceptCookie();
    }

    public void setAcceptCookie(boolean accept) {
        system().setAcceptCookie(accept);
    }

    public boolean acceptThirdPartyCookies(WebView webView) {
        android.webkit.WebView real = webView == null ? null : webView.systemWebView;
        return real != null && system().acceptThirdPartyCookies(real);
    }

    public void setAcceptThirdPartyCookies(WebView webView, boolean accept) {
        android.webkit.WebView real = webView == null ? null : webView.systemWebView;
        if (real != null) {
            system().setAcceptThirdPartyCookies(real, accept);
        }
    }

    public String getCookie(String url) {
        return system().getCookie(url);
    }

    public void setCookie(String url, String value) {
        system().setCookie(url, value);
    }

    public void setCookie(String url, String value, ValueCallback<Boolean> callback) {
        system().setCookie(url, value, callback);
    }

    public boolean hasCookies() {
        return system().hasCookies();
    }

    @SuppressWarnings("deprecation")
    public void removeAllCookie() {
        system().removeAllCookie();
    }

    public void removeAllCookies(ValueCallback<Boolean> callback) {
        system().removeAllCookies(callback);
    }

    public void removeSessionCookies(ValueCallback<Boolean> callback) {
        system().removeSessionCookies(callback);
    }

    public void flush() {
        system().flush();
    }
}
