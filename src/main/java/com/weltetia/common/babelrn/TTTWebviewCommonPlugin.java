package com.weltetia.common.babelrn;

import com.jd.xbridge.base.IBridgeCallback;
import com.jd.xbridge.base.IBridgePlugin;
import com.jd.xbridge.base.IBridgeWebView;

/**
 * The page's bridge plugin registered as "TTTWebviewCommonPlugin" (DongLoader.bridgeLoad). This build knows none of its actions, so
 * it handles none (the bridge then reports the call as unhandled).
 */
public class TTTWebviewCommonPlugin implements IBridgePlugin {

    @Override
    public boolean execute(IBridgeWebView webView, String action, String params, IBridgeCallback callback) {
        return false;
    }
}
