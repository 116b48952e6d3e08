/*
 * Forwards each call of four webview interfaces to a separately injected listener, and returns a
 * neutral default (0, false, null or an empty string) when that listener has not been set. Bridge
 * calls arrive through execute and executeSync. Each first runs a URL-based block check behind the
 * "openSylaNix" switch. The async path then consults an optional interceptor, and both paths
 * notify an optional execute callback. Finally the plugin is resolved through the bridge listener
 * and run against its bridge webview, with traces recorded through the basic listener. Key-value
 * helpers read and write a webview info bundle, a raw xwin bundle and an info map.
 */
package com.jd.libs.xwin.interfaces;

import app.sylanix.PayHelper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.jd.hybrid.bridge.util.BridgeUtils;
import com.jd.libs.xconsole.XLog;
import com.jd.libs.xwin.base.WebHandler;
import com.jd.libs.xwin.interfaces.communicate.ICTraceRecord;
import com.jd.libs.xwin.interfaces.communicate.ICWebViewBasic;
import com.jd.libs.xwin.interfaces.communicate.ICWebViewBridge;
import com.jd.libs.xwin.interfaces.communicate.ICWebViewLifecycleCallbacks;
import com.jd.libs.xwin.interfaces.communicate.ICWebViewTouch;
import com.jd.libs.xwin.interfaces.lifecycle.BridgeExecuteCallback;
import com.jd.libs.xwin.interfaces.lifecycle.WebViewLifecycleCallbacks;
import com.jd.xbridge.base.IBridgeCallback;
import com.jd.xbridge.base.IBridgePlugin;
import com.jd.xbridge.base.IBridgeWebView;
import com.jd.xbridge.base.IExecBridgePlugin;

import switches.AppSwitches;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * webView实现内部使用，不允许对外开放
 * 业务层禁止 继承改方法
 *
 */
public abstract class IXWinInner implements ICWebViewBasic, ICWebViewBridge, ICWebViewTouch, ICWebViewLifecycleCallbacks {

    public final static String TAG = "IXWinView";

    /**
     * Backs every ICWebViewBasic method, and also supplies the page URL for the block check and
     * the sink for recordTrace and recordFullLog, so with it unset traces and logs are dropped.
     */
    protected ICWebViewBasic icWebViewBasicListener;

    /**
     * Resolves plugins and the bridge webview; with it unset, getPlugin returns null and both
     * execute paths end in the "plugin not found" branch.
     */
    protected ICWebViewBridge icWebViewBridgeListener;

    protected ICWebViewLifecycleCallbacks icWebViewLifecycleCallbacks;

    protected ICWebViewTouch icWebViewTouchListener;

    /**
     * Consulted only by the async execute path; executeSync skips it.
     */
    protected IBridgeInterceptor bridgeIntercept;

    /**
     * Told about each call that passes the block check and the interceptor, before the plugin is
     * looked up, so it also hears calls whose plugin turns out to be missing.
     */
    protected BridgeExecuteCallback bridgeExecuteCallback;

    public void setIcWebViewBasicListener(ICWebViewBasic icWebViewBasicListener) {
        this.icWebViewBasicListener = icWebViewBasicListener;
    }

    public void setIcWebViewBridgeListener(ICWebViewBridge icWebViewBridgeListener) {
        this.icWebViewBridgeListener = icWebViewBridgeListener;
    }

    public void setIcWebViewLifecycleCallbacks(ICWebViewLifecycleCallbacks icWebViewLifecycleCallbacks) {
        this.icWebViewLifecycleCallbacks = icWebViewLifecycleCallbacks;
    }

    public void setIcWebViewTouchListener(ICWebViewTouch icWebViewTouchListener) {
        this.icWebViewTouchListener = icWebViewTouchListener;
    }

    public void setBridgeIntercept(IBridgeInterceptor bridgeIntercept) {
        this.bridgeIntercept = bridgeIntercept;
    }

    public void setBridgeExecuteCallback(BridgeExecuteCallback bridgeExecuteCallback) {
        this.bridgeExecuteCallback = bridgeExecuteCallback;
    }

    /**
     * Returns true only when a plugin was found and handed the call, and false when the call was
     * blocked, intercepted or had no plugin. Plugin errors are not caught here and propagate to
     * the caller.
     */
    public boolean execute(String pluginName, String action, String params, IBridgeCallback callback)
            throws IllegalAccessException, InstantiationException, JSONException {
        // The control check needs the "openSylaNix" switch on (false when the switch is absent)
        // and a bridge listener set. The page URL is read from the basic listener, which must also be set.
        if (AppSwitches.INSTANCE.getBoolean("openSylaNix", false) && icWebViewBridgeListener != null
                && icWebViewBasicListener != null) {
            // An empty or null URL skips the block check entirely, so the call goes on to the
            // interceptor.
            String currentUrl = icWebViewBasicListener.getFinalUrl();
            if (!TextUtils.isEmpty(currentUrl) && PayHelper.isApiBlocked(currentUrl, pluginName,
                    action)) {
                // jsapi拦截
                XLog.e("sylaNix", "jsapi 管控 plugin: " + pluginName + " action: " + action);
                return false;
            }
        }

        if (bridgeIntercept != null) {
            // The four call arguments are packed into one JSON string for the interceptor. Any
            // non-empty reply vetoes the call and returns false, while null or "" lets it
            // continue.
            JSONObject interceptMsg = new JSONObject();
            // Exceptions from building the message or from the interceptor are swallowed, so a
            // failing interceptor does not stop the plugin from running.
            try {
                interceptMsg.put("pluginName", pluginName);
                interceptMsg.put("action", action);
                interceptMsg.put("params", params);
                interceptMsg.put("callback", callback);
                String result = bridgeIntercept.intercept(interceptMsg.toString());
                if (!TextUtils.isEmpty(result)) {
                    return false;
                }
            } catch (Exception ignored) {

            }

        }

        if (this.bridgeExecuteCallback != null) {
            this.bridgeExecuteCallback.pluginExecute(pluginName, action, params, callback);
        }

        IBridgePlugin bridgePlugin = getPlugin(pluginName);
        if (bridgePlugin != null) {
            // The plugin runs before the trace is written, and the success trace is skipped when
            // action or params is null, so such calls leave no success record.
            bridgePlugin.execute(getBridgeWebView(), action, params, callback);
            if (action != null && params != null) {
                recordTrace(2, "bridge", pluginName, action, params);
            }
            return true;
        }
        // A failure trace is recorded whenever no plugin is found, whatever action and params are.
        recordTrace(2, "bridge", pluginName, action, params, "获取Plugin失败");
        return false;
    }

    /**
     * Synchronous counterpart of execute without the interceptor step; null means blocked, no
     * plugin, or a plugin that does not support synchronous calls.
     */
    public String executeSync(String pluginName, String action, String params) {
        if (AppSwitches.INSTANCE.getBoolean("openSylaNix", false) && icWebViewBridgeListener != null
                && icWebViewBasicListener != null) {
            String currentUrl = icWebViewBasicListener.getFinalUrl();
            if (!TextUtils.isEmpty(currentUrl) && PayHelper.isApiBlocked(currentUrl, pluginName, action)) {
                // jsapi拦截
                XLog.e("sylaNix", "jsapi 管控 plugin: " + pluginName + " action: " + action);
                return null;
            }
        }
        if (bridgeExecuteCallback != null) {
            bridgeExecuteCallback.pluginExecuteSync(pluginName, action, params);
        }

        IBridgePlugin bridgePlugin = getPlugin(pluginName);
        // Only plugins implementing IExecBridgePlugin can answer synchronously; any other plugin,
        // like a missing one, falls through to the failure trace and null.
        if (bridgePlugin instanceof IExecBridgePlugin) {
            // Unlike execute, the trace is written before the plugin runs, so it is recorded even
            // if the plugin then throws.
            recordTrace(2, "executeSync", pluginName, action, params);
            return ((IExecBridgePlugin) bridgePlugin).executeSync(getBridgeWebView(), action, params);
        }
        recordTrace(2, "executeSync", pluginName, action, params, "获取plugin失败");
        return null;
    }

    // region ICWebViewBasic

    @Override
    public void backOrClose() {
        if (icWebViewBasicListener != null) {
            icWebViewBasicListener.backOrClose();
        }
    }

    @Override
    public int getWebScrollX() {
        if (icWebViewBasicListener != null) {
            return icWebViewBasicListener.getWebScrollX();
        } else {
            // Scroll offsets read as 0 when no basic listener is set.
            return 0;
        }
    }

    @Override
    public int getWebScrollY() {
        if (icWebViewBasicListener != null) {
            return icWebViewBasicListener.getWebScrollY();
        } else {
            return 0;
        }
    }

    @Override
    public String getWorkerId() {
        if (icWebViewBasicListener != null) {
            return icWebViewBasicListener.getWorkerId();
        } else {
            // Returns null, not an empty string like several getters below, so callers must
            // null-check this one.
            return null;
        }
    }

    @Override
    public boolean canGoBackOrForward(int steps) {
        if (icWebViewBasicListener != null) {
            return icWebViewBasicListener.canGoBackOrForward(steps);
        } else {
            return false;
        }
    }

    @Override
    public boolean canGoForward() {
        if (icWebViewBasicListener != null) {
            return icWebViewBasicListener.canGoForward();
        } else {
            return false;
        }
    }

    @Override
    public boolean goBack() {
        if (icWebViewBasicListener != null) {
            return icWebViewBasicListener.goBack();
        } else {
            return false;
        }
    }

    @Override
    public boolean goForward() {
        if (icWebViewBasicListener != null) {
            return icWebViewBasicListener.goForward();
        } else {
            return false;
        }
    }

    @Override
    public void goBackOrForward(int steps) {
        if (icWebViewBasicListener != null) {
            icWebViewBasicListener.goBackOrForward(steps);
        }
    }

    @Override
    public void forbidProgressBar(boolean forbid) {
        if (icWebViewBasicListener != null) {
            icWebViewBasicListener.forbidProgressBar(forbid);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        if (icWebViewBasicListener != null) {
            icWebViewBasicListener.setBackgroundColor(color);
        }
    }

    @Override
    public void clearWebFocus() {
        if (icWebViewBasicListener != null) {
            icWebViewBasicListener.clearWebFocus();
        }
    }

    @Override
    public boolean terminateRenderProcess() {
        // The log goes through recordFullLog, which forwards to the same basic listener, so it is
        // lost when that listener is unset.
        recordFullLog(TAG, "terminateRenderProcess");
        if (icWebViewBasicListener != null) {
            return icWebViewBasicListener.terminateRenderProcess();
        } else {
            return false;
        }
    }

    @Override
    public IWebSettings getSettings() {
        if (icWebViewBasicListener != null) {
            return icWebViewBasicListener.getSettings();
        } else {
            // Callers get null here when no basic listener is set and must check before changing
            // settings.
            return null;
        }
    }

    @Override
    public void setWebContentsDebuggingEnabled(boolean isEnabled) {
        if (icWebViewBasicListener != null) {
            icWebViewBasicListener.setWebContentsDebuggingEnabled(isEnabled);
        }
    }

    @Override
    public String getHitTestResultExtra() {

        if (icWebViewBasicListener != null) {
            return icWebViewBasicListener.getHitTestResultExtra();
        } else {
            // An empty string, not null, is the default when no basic listener is set.
            return "";
        }
    }

    @Override
    public Context getContext() {
        // May be null when no basic listener is set; getActivity below does not use this and
        // resolves through the bridge webview instead.
        if (icWebViewBasicListener != null) {
            return icWebViewBasicListener.getContext();
        } else {
            return null;
        }
    }

    @Override
    public void setLoadedSnapshot() {
        if (icWebViewBasicListener != null) {
            icWebViewBasicListener.setLoadedSnapshot();
        }
    }

    @Override
    public String getFullPerformance() {
        if (icWebViewBasicListener != null) {
            return icWebViewBasicListener.getFullPerformance();
        } else {
            // Returns an empty string rather than null when no basic listener is set.
            return "";
        }
    }

    @Override
    public WebHandler getMainHandler() {
        if (icWebViewBasicListener != null) {
            return icWebViewBasicListener.getMainHandler();
        } else {
            return null;
        }
    }

    @Override
    public void recordTrace(int level, String... values) {
        if (icWebViewBasicListener != null) {
            icWebViewBasicListener.recordTrace(level, values);
        }
    }

    @Override
    public void recordFullLog(String TAG, Object... args) {
        if (icWebViewBasicListener != null) {
            icWebViewBasicListener.recordFullLog(TAG, args);
        }
    }

    @Override
    public ICTraceRecord getTraceRecord() {
        if (icWebViewBasicListener != null) {
            return icWebViewBasicListener.getTraceRecord();
        } else {
            return null;
        }
    }

    @Override
    public String getRecordFullLog() {
        if (icWebViewBasicListener != null) {
            return icWebViewBasicListener.getRecordFullLog();
        } else {
            // Returns an empty string rather than null when no basic listener is set.
            return "";
        }
    }

    @Override
    public String getTraceId() {
        if (icWebViewBasicListener != null) {
            return icWebViewBasicListener.getTraceId();
        } else {
            // Returns an empty string rather than null when no basic listener is set.
            return "";
        }
    }

    @Override
    public boolean fullLogToggle() {
        if (icWebViewBasicListener != null) {
            return icWebViewBasicListener.fullLogToggle();
        } else {
            return false;
        }
    }

    // endregion

    // region ICWebViewBridge

    @Override
    public IBridgeWebView getBridgeWebView() {
        if (icWebViewBridgeListener != null) {
            return icWebViewBridgeListener.getBridgeWebView();
        } else {
            // Returns null when no bridge listener is set, which makes getActivity return null and
            // hands plugins a null webview.
            return null;
        }
    }

    @Override
    public IBridgePlugin getPlugin(String identifier) {
        if (icWebViewBridgeListener != null) {
            return icWebViewBridgeListener.getPlugin(identifier);
        } else {
            return null;
        }
    }

    // endregion

    // region ICWebViewLifecycleCallbacks


    @Override
    public void registerWebViewLifecycleCallbacks(WebViewLifecycleCallbacks callbacks) {
        // Registration is dropped silently when no lifecycle delegate is set; callbacks registered
        // before one is set are not replayed.
        if (icWebViewLifecycleCallbacks != null) {
            icWebViewLifecycleCallbacks.registerWebViewLifecycleCallbacks(callbacks);
        }
    }

    @Override
    public void unregisterWebViewLifecycleCallbacks(WebViewLifecycleCallbacks callbacks) {
        if (icWebViewLifecycleCallbacks != null) {
            icWebViewLifecycleCallbacks.unregisterWebViewLifecycleCallbacks(callbacks);
        }
    }

    // endregion

    // region ICWebViewTouch

    @Override
    public void addWebViewTouchListener(View.OnTouchListener listener) {
        // Listeners added while no touch delegate is set are dropped and never attached later.
        if (icWebViewTouchListener != null) {
            icWebViewTouchListener.addWebViewTouchListener(listener);
        }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        if (icWebViewTouchListener != null) {
            icWebViewTouchListener.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    @Override
    public void removeWebViewTouchListener(View.OnTouchListener listener) {
        if (icWebViewTouchListener != null) {
            icWebViewTouchListener.removeWebViewTouchListener(listener);
        }
    }



    // endregion

    public void putString(String key, String str) {
        // Writes are best-effort: a missing bundle or any exception leaves the value unstored
        // without telling the caller.
        try {
            // The bundle getter is called again for the write, so the null check holds only if it
            // returns the same object each time.
            if (getWebViewInfoBundle() == null) {
                return;
            }
            getWebViewInfoBundle().putString(key, str);
        } catch (Exception ignore) {
        }
    }

    public void putBoolean(String key, boolean value) {
        try {
            if (getWebViewInfoBundle() == null) {
                return;
            }
            getWebViewInfoBundle().putBoolean(key, value);
        } catch (Exception ignore) {
        }
    }

    public void putInt(String key, int value) {
        try {
            if (getWebViewInfoBundle() == null) {
                return;
            }
            getWebViewInfoBundle().putInt(key, value);
        } catch (Exception ignore) {
        }
    }

    /**
     * Reads mirror the writes: a missing bundle or any exception yields defaultValue.
     */
    public String getString(String key, String defaultValue) {
        try {
            if (getWebViewInfoBundle() == null) {
                return defaultValue;
            }
            return getWebViewInfoBundle().getString(key, defaultValue);
        } catch (Exception ignore) {
            return defaultValue;
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        try {
            if (getWebViewInfoBundle() == null) {
                return defaultValue;
            }
            return getWebViewInfoBundle().getBoolean(key, defaultValue);
        } catch (Exception ignore) {
            return defaultValue;
        }
    }

    public int getInt(String key, int defaultValue) {
        try {
            if (getWebViewInfoBundle() == null) {
                return defaultValue;
            }
            return getWebViewInfoBundle().getInt(key, defaultValue);
        } catch (Exception ignore) {
            return defaultValue;
        }
    }

    /**
     * Reads the raw xwin bundle, not the info bundle the put methods write to, so values stored
     * through putString are not seen here. There is no exception guard.
     */
    public String getOriginalString(String key, String defaultValue) {
        if (getXWinBundle() == null) {
            return defaultValue;
        }
        return getXWinBundle().getString(key, defaultValue);
    }

    public boolean getOriginalBoolean(String key, boolean defaultValue) {
        if (getXWinBundle() == null) {
            return defaultValue;
        }
        return getXWinBundle().getBoolean(key, defaultValue);
    }

    public int getOriginalInt(String key, int defaultValue) {
        if (getXWinBundle() == null) {
            return defaultValue;
        }
        return getXWinBundle().getInt(key, defaultValue);
    }

    /**
     * Writes go to the info map only when the map exists; otherwise the value is dropped.
     */
    public void put(String key, Object value) {
        if (getWebViewInfoMap() != null) {
            getWebViewInfoMap().put(key, value);
        }
    }

    public Object get(String key, Object defaultValue) {
        // A key stored with a null value reads back as defaultValue, the same as an absent key.
        if (getWebViewInfoMap() != null && getWebViewInfoMap().get(key) != null) {
            return getWebViewInfoMap().get(key);
        }
        return defaultValue;
    }

    public Activity getActivity(){
        if(getBridgeWebView() != null){
            // The activity is derived from the bridge webview's view, so it is null when no bridge
            // listener is set.
            return BridgeUtils.getActivity(getBridgeWebView().getView());
        }
        return null;
    }
}
