package com.jd.xbridge;

import com.jd.xbridge.base.IBridgePlugin;
import com.jd.xbridge.base.IBridgeWebView;
import com.jd.xbridge.base.IXBWebView;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app-wide bridge registry: plugin classes by name (each web view creates its own instances),
 * the interceptors that see every call first, and the debug switches.
 */
public final class XBridgeManager {

    public static final XBridgeManager INSTANCE = new XBridgeManager();

    /** Sees each call before its plugin; a non-null answer stops the call. */
    public interface Interceptor {
        Object intercept(IBridgeWebView webView, BridgeCall call);
    }

    private final Map<String, Class<? extends IBridgePlugin>> plugins = new ConcurrentHashMap<>();
    private final List<Interceptor> interceptors = new CopyOnWriteArrayList<>();
    private volatile boolean webDebug;
    private volatile boolean traceLogToggle;

    private XBridgeManager() {
    }

    /** Registers (or replaces) the plugin class under a name; empty names and null classes are ignored. */
    public void registerPlugin(String name, Class<? extends IBridgePlugin> pluginClass) {
        if (name != null && !name.isEmpty() && pluginClass != null) {
            plugins.put(name, pluginClass);
        }
    }

    /** A new instance of the plugin registered under the name, or null when none is or it cannot be made. */
    public IBridgePlugin createPlugin(String name) {
        Class<? extends IBridgePlugin> pluginClass = name != null ? plugins.get(name) : null;
        if (pluginClass == null) {
            return null;
        }
        try {
            return pluginClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    public void addInterceptor(Interceptor interceptor) {
        if (interceptor != null) {
            interceptors.add(interceptor);
        }
    }

    /** Runs the interceptors in order; the first non-null answer is returned (the call is then stopped). */
    public Object intercept(IBridgeWebView webView, BridgeCall call) {
        for (Interceptor interceptor : new ArrayList<>(interceptors)) {
            Object answer = interceptor.intercept(webView, call);
            if (answer != null) {
                return answer;
            }
        }
        return null;
    }

    public void setWebDebug(boolean webDebug) {
        this.webDebug = webDebug;
    }

    public static boolean getWebDebug() {
        return INSTANCE.webDebug;
    }

    public void setTraceLogToggle(boolean traceLogToggle) {
        this.traceLogToggle = traceLogToggle;
    }

    public boolean getTraceLogToggle() {
        return traceLogToggle;
    }

    /**
     * Answers a page call that named no callback function: the answer goes to the bridge object
     * that XBridgeInstaller puts in the page ("XBridge"); the page reads answers there by their
     * callBackId.
     */
    public static void callback2H5(IXBWebView webView, XBridgeResult info) {
        if (webView == null || info == null) {
            return;
        }
        String script = "window.XBridge && window.XBridge.callback && window.XBridge.callback(" + info.toJson() + ")";
        Runnable task = () -> dispatchToWebView(webView, script);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    /** Runs a script in the view's page (on the main thread). */
    public static void dispatchToWebView(IXBWebView webView, String script) {
        if (webView != null && script != null) {
            webView.evaluateJavascript(script, null);
        }
    }

    /** Hands a message to the page's bridge object (XBridge.onMessage); runs on the calling (main) thread. */
    public static void postMessage(IXBWebView webView, XBridgeMessage message) {
        if (message != null) {
            dispatchToWebView(webView, "window.XBridge && window.XBridge.onMessage && window.XBridge.onMessage(" + message.toJson() + ")");
        }
    }

    public static XBridgeManager provideInstance() {
        return INSTANCE;
    }
}
