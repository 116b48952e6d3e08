package com.weltetia.jdma.web;

import android.annotation.SuppressLint;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Web side of the traffic-map pages: sets a page's WebView up for the page's scripts, and takes
 * the results of the scripts the app runs in it (nothing is done with them).
 */
public class InteractionModule implements ValueCallback<String> {

    @SuppressLint("SetJavaScriptEnabled")
    public static void setupWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    @Override
    public void onReceiveValue(String value) {
    }
}
