// Stand-in for the script bridge ("AppJavaScriptProxy") that the traffic-map H5 page, served by the analytics
// server, calls for the app's network parameters: the page and its calls are not part of this build, so the bridge
// offers the page nothing.
package com.weltetia.jdma.bridge;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

public class NetworkParamsBridge {
    private final Activity activity;
    private final WebView webView;
    private final ViewGroup container;

    public NetworkParamsBridge(Activity activity, WebView webView, ViewGroup container) {
        this.activity = activity;
        this.webView = webView;
        this.container = container;
    }
}
