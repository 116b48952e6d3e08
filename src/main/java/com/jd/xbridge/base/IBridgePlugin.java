package com.jd.xbridge.base;

/**
 * A bridge plugin: runs an action called from the page.
 */
public interface IBridgePlugin {

    /**
     * @return true when the plugin took the action (its answer goes through {@code callback}),
     * false when it does not know it
     */
    boolean execute(IBridgeWebView webView, String action, String params, IBridgeCallback callback);
}
