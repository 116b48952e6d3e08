package com.weltetia.common.web.util;

import android.net.Uri;
import android.text.TextUtils;

import com.jd.libs.xwin.utils.CookieManager;
import com.jd.xbridge.base.IBridgeWebView;

/**
 * Cookies of the page a web view shows.
 */
public final class CookieUtil {

    private CookieUtil() {
    }

    /**
     * Sets {@code name=value} for the host of the view's current page (path /); nothing without a
     * view or an http(s) page.
     */
    public static void setCookie(IBridgeWebView webView, String name, String value) {
        String url = webView != null ? webView.getUrl() : null;
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name)) {
            return;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (uri.getHost() == null || !("http".equals(scheme) || "https".equals(scheme))) {
            return;
        }
        CookieManager.getInstance().setCookie(scheme + "://" + uri.getHost(),
                name + "=" + (value == null ? "" : value) + "; path=/");
    }
}
