package com.jd.xbridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.jd.xbridge.base.Destroyable;
import com.jd.xbridge.base.IBridgeCallback;
import com.jd.xbridge.base.IBridgePlugin;
import com.jd.xbridge.base.IProxy;
import com.jd.xbridge.base.IXBWebView;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import app.download.DispatchRunnable;

import kotlin.jvm.internal.Ref;

/**
 * The native bridge of one web view: the plugins its pages call, created on first use through
 * XBridgeManager and kept for the view's life.
 */
public final class XBridge implements IProxy {
    private static final Map<IXBWebView, WeakReference<XBridge>> BRIDGES = new WeakHashMap<>();

    public final IXBWebView webView;
    private final Map<String, IBridgePlugin> plugins = new ConcurrentHashMap<>();
    /** The view's own check of each call, before the app-wide interceptors of XBridgeManager. */
    public volatile XBridgeManager.Interceptor interceptor;
    /** Work left for the view's main thread (UiActionTask mode 0 runs it); null when none. */
    public volatile Runnable pendingTask;

    public XBridge(IXBWebView webView) {
        this.webView = webView;
    }

    /** The bridge installed on that view, null when none. */
    public static XBridge of(IXBWebView webView) {
        synchronized (BRIDGES) {
            WeakReference<XBridge> ref = BRIDGES.get(webView);
            return ref == null ? null : ref.get();
        }
    }

    static void attach(IXBWebView webView, XBridge bridge) {
        synchronized (BRIDGES) {
            BRIDGES.put(webView, new WeakReference<>(bridge));
        }
    }

    static void detach(IXBWebView webView) {
        synchronized (BRIDGES) {
            BRIDGES.remove(webView);
        }
    }

    /** The page's call (the JSON text of dispatchMessage), run on the main thread. */
    @JavascriptInterface
    public void callNative(String message) {
        new Handler(Looper.getMainLooper()).post(new DispatchRunnable(1, this, message));
    }

    /** The plugin registered under that name, created on first use; null when none is registered. */
    public IBridgePlugin getPlugin(String name) {
        if (name == null) {
            return null;
        }
        IBridgePlugin plugin = plugins.get(name);
        if (plugin == null) {
            plugin = XBridgeManager.INSTANCE.createPlugin(name);
            if (plugin != null) {
                plugins.put(name, plugin);
            }
        }
        return plugin;
    }

    /** Registers (or replaces) a plugin instance on this view only; empty names and null plugins are ignored. */
    public void registerPlugin(String name, IBridgePlugin plugin) {
        if (name != null && !name.isEmpty() && plugin != null) {
            plugins.put(name, plugin);
        }
    }

    /** Removes the plugin this view holds under the name; the next call creates the app-wide one again, if any. */
    public void unregisterPlugin(String name) {
        if (name != null) {
            plugins.remove(name);
        }
    }

    /** Destroys the plugins that hold resources. */
    public void destroy() {
        for (IBridgePlugin plugin : plugins.values()) {
            if (plugin instanceof Destroyable) {
                ((Destroyable) plugin).destroy();
            }
        }
        plugins.clear();
    }

    /**
     * Runs one call of the page, the JSON text {plugin, action, params, callbackId}: the view's
     * interceptor and then the app's see it first (a non-null answer of theirs is the answer);
     * otherwise the named plugin executes it. The answer goes back to the page under the call's
     * callbackId (status "0" success, "-1" failure).
     */
    public static void dispatchMessage(XBridge bridge, String message) {
        BridgeCall call;
        try {
            JSONObject json = new JSONObject(message);
            Object params = json.opt("params");
            call = new BridgeCall(json.optString("plugin"), json.optString("action"),
                    params instanceof JSONObject ? params.toString() : params, json.optString("callbackId"));
        } catch (Exception e) {
            return;
        }
        final String callbackId = call.getCallbackId();
        XBridgeManager.Interceptor own = bridge.interceptor;
        Object answer = own != null ? own.intercept(bridge.webView, call) : null;
        if (answer == null) {
            answer = XBridgeManager.INSTANCE.intercept(bridge.webView, call);
        }
        if (answer != null) {
            XBridgeManager.callback2H5(bridge.webView, new XBridgeResult("0", callbackId, answer, ""));
            return;
        }
        IBridgePlugin plugin = bridge.getPlugin(call.getPlugin());
        if (plugin == null) {
            XBridgeManager.callback2H5(bridge.webView, new XBridgeResult("-1", callbackId, null, "no plugin " + call.getPlugin()));
            return;
        }
        Object params = call.getParams();
        final AtomicBoolean answered = new AtomicBoolean();
        boolean handled = plugin.execute(bridge.webView, call.getAction(), params == null ? null : String.valueOf(params),
                new IBridgeCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        answered.set(true);
                        XBridgeManager.callback2H5(bridge.webView, new XBridgeResult("0", callbackId, result, ""));
                    }

                    @Override
                    public void onError(String errorMessage) {
                        answered.set(true);
                        XBridgeManager.callback2H5(bridge.webView, new XBridgeResult("-1", callbackId, null, errorMessage));
                    }
                });
        // a plugin that answered (its own error) and then returned false gets no second answer
        if (!handled && !answered.get()) {
            XBridgeManager.callback2H5(bridge.webView, new XBridgeResult("-1", callbackId, null, "no action " + call.getAction()));
        }
    }

    /**
     * Answers the page call callbackId with a result that came later (run on the main thread).
     */
    public static void runDeferredCall(XBridge bridge, String callbackId, Object result) {
        XBridgeManager.callback2H5(bridge.webView, new XBridgeResult("0", callbackId, result, ""));
    }

    /** Runs the task left for the main thread once, if there is one. */
    public static void runPendingTask(XBridge bridge) {
        Runnable task = bridge.pendingTask;
        bridge.pendingTask = null;
        if (task != null) {
            task.run();
        }
    }

    /** Hands the answer that a bridge call left in the holder to the page's callback (run on the thread it is posted to). */
    public static void deliverCallback(Ref.ObjectRef<String> result, IBridgeCallback callback, XBridge bridge) {
        callback.onSuccess(result.element);
    }
}
