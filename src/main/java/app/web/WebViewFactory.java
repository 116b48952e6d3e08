package app.web;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.weltetia.hybrid.ui.JDWebView;

/**
 * Makes the web view that pages embed (a JDWebView with no page arguments yet), laid out with the
 * given params; the caller loads its url.
 */
public final class WebViewFactory {
    private WebViewFactory() {
    }

    public static View createWebView(Activity activity, ViewGroup.LayoutParams params) {
        JDWebView webView = new JDWebView(activity, null);
        webView.setLayoutParams(params);
        return webView;
    }
}
