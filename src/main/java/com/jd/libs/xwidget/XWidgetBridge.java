/*
 * Routes a bridge call by name to native plugin objects listed in PluginRegistry, where the
 * plugins table maps names to DongSurfacePlugin classes and the callbacks table maps names to
 * HybridViewPlugin classes. The plugins table is checked first, so a name present in both is
 * treated as a DongSurfacePlugin. When the web view exposes an enabled widget renderer, the
 * instances cached by that renderer receive the call. Otherwise a new instance is created by
 * reflection for this one call.
 */
package com.jd.libs.xwidget;

import com.jd.libs.xwin.interfaces.IGetXWinView;
import com.jd.libs.xwin.interfaces.IXWinView;
import com.jd.xbridge.base.IBridgeCallback;
import com.jd.xbridge.base.IBridgePlugin;
import com.jd.xbridge.base.IBridgeWebView;

import java.util.List;
import java.util.Map;

import web.plugin.HybridViewPlugin;
import web.plugin.DongSurfacePlugin;
import web.plugin.PluginRegistry;

public class XWidgetBridge implements IBridgePlugin {
    @Override
    public final boolean execute(IBridgeWebView webView, String name, String param, IBridgeCallback callback) {
        // The alias hybridVideo is rewritten to the registry key hybrid-video before any lookup,
        // and every other name is used unchanged.
        if ("hybridVideo".equals(name)) {
            name = "hybrid-video";
        }

        try {
            IXWidget widgetRender = null;
            if (webView instanceof IGetXWinView) {
                IXWinView xWinView = ((IGetXWinView) webView).getIXWinView();
                if (xWinView != null) {
                    widgetRender = xWinView.getWidgetRender();
                }
            }

            // A missing or disabled renderer falls back to reflection, so the registered class
            // needs an accessible no-argument constructor, or newInstance throws into the catch
            // below.
            if (widgetRender == null || !widgetRender.isEnabled()) {
                // No active widget renderer: create a fresh plugin instance from the registry
                if (PluginRegistry.plugins.containsKey(name)) {
                    DongSurfacePlugin plugin = (DongSurfacePlugin) ((Class<?>) PluginRegistry.plugins.get(name)).newInstance();
                    plugin.getClass();
                } else if (PluginRegistry.callbacks.containsKey(name)) {
                    HybridViewPlugin plugin = (HybridViewPlugin) ((Class<?>) PluginRegistry.callbacks.get(name)).newInstance();
                    plugin.callNative(param, callback);
                }
            }
            else if (PluginRegistry.plugins.containsKey(name)) {
                // The renderer keeps a list of live instances per name, and each instance in that
                // list is reached in turn, so one request can touch several plugins.
                Map<?, ?> map = widgetRender.getEmbeddedCache();
                List<DongSurfacePlugin> list = (List<DongSurfacePlugin>) map.get(name);
                if (list != null && !list.isEmpty()) {
                    for (DongSurfacePlugin plugin : list) {
                        plugin.getClass();
                    }
                }
            }
            else if (PluginRegistry.callbacks.containsKey(name)) {
                // For callback plugins every cached instance is handed the same param and
                // callback, so that callback object is passed to each of them.
                Map<?, ?> map = widgetRender.getPluginCache();
                List<HybridViewPlugin> list = (List<HybridViewPlugin>) map.get(name);
                if (list != null && !list.isEmpty()) {
                    for (HybridViewPlugin plugin : list) {
                        plugin.callNative(param, callback);
                    }
                }
            }
        } catch (Exception e) {
            callback.onError("get widget client failed");
            return false;
        }

        return true;
    }
}
