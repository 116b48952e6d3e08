package com.jd.xbridge;

import com.jd.xbridge.base.IProxy;
import com.jd.xbridge.base.IXBWebView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Puts a bridge on a web view for the view's life and takes it off when the view goes. Plugins
 * have no lifecycle hooks other than Destroyable, so start, resume, pause and stop change nothing.
 */
public final class XBridgeInstaller {
    private IXBWebView webView;
    private XBridge bridge;

    public void install(IXBWebView webView) {
        this.webView = webView;
        bridge = new XBridge(webView);
        XBridge.attach(webView, bridge);
    }

    /** Sees each call of the view's pages before its plugin; a non-null answer stops the call. */
    public void setInterceptor(XBridgeManager.Interceptor interceptor) {
        if (bridge != null) {
            bridge.interceptor = interceptor;
        }
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void destroy() {
        if (bridge != null) {
            bridge.destroy();
            XBridge.detach(webView);
            bridge = null;
        }
    }

    /** The objects the view exposes to its pages, by name. */
    public Map<String, IProxy> getBridgeMap() {
        if (bridge == null) {
            return Collections.emptyMap();
        }
        Map<String, IProxy> map = new HashMap<>();
        map.put("XBridge", bridge);
        return map;
    }
}
