package com.jd.xbridge.base;

/**
 * A bridge plugin that can also answer a call synchronously.
 */
public interface IExecBridgePlugin extends IBridgePlugin {

    String executeSync(IBridgeWebView webView, String action, String params);
}
