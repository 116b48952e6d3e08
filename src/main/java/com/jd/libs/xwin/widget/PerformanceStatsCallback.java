package com.jd.libs.xwin.widget;

import com.weltetia.web.sdk.webkit.ValueCallback;

/** Puts the core's performance statistics into the holder the caller reads. */
public final class PerformanceStatsCallback implements ValueCallback<String> {
    public final DongWebView webView;
    public final String[] holder;

    public PerformanceStatsCallback(DongWebView webView, String[] holder) {
        this.webView = webView;
        this.holder = holder;
    }

    @Override
    public void onReceiveValue(String value) {
        holder[0] = value;
    }
}
