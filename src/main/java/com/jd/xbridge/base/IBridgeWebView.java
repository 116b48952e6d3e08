package com.jd.xbridge.base;

import android.view.View;
import android.webkit.ValueCallback;

/**
 * A web view that bridge plugins can answer through: its view (for the Activity), its URL and
 * JavaScript evaluation.
 */
public interface IBridgeWebView {

    View getView();

    String getUrl();

    void loadUrl(String url);

    void evaluateJavascript(String script, ValueCallback<String> resultCallback);

    /** The system back of the page: back in its history, or else its page closes. */
    void gotoBack();
}
