package com.jd.hybrid.bridge.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.jd.xbridge.base.IBridgeWebView;
import com.jd.xbridge.XBridgeResult;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Answers bridge calls back to the page. A callback is a global function of the page, called as
 * {@code window.name && window.name(arg)}; the JavaScript always runs on the main thread.
 */
public final class BridgeUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private BridgeUtils() {
    }

    /**
     * @return the Activity that the view's context wraps, or null
     */
    public static Activity getActivity(View view) {
        if (view == null) {
            return null;
        }
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Calls {@code callback} with {@code result} as a string.
     */
    public static void callbackToWeb(IBridgeWebView webView, String callback, String result) {
        callbackToWeb(webView, callback, result, true);
    }

    /**
     * Calls {@code callback} with {@code result}: as a string when {@code serialize}, otherwise as
     * the JavaScript value that the text is (JSON, a number...); text that is no JSON still goes
     * as a string.
     */
    public static void callbackToWeb(IBridgeWebView webView, String callback, String result, boolean serialize) {
        String arg = result == null ? "" : result;
        String value = serialize ? null : jsonValue(arg);
        loadJs(webView, callScript(callback, value == null ? jsString(arg) : value), false);
    }

    /**
     * Calls {@code callbackName} with the object {status, msg, data, callBackId}.
     */
    public static void callbackToWeb(IBridgeWebView webView, String callbackName, String callbackId,
            String status, Object data, String msg) {
        callbackToWeb(webView, callbackName, callbackId, status, data, msg, false);
    }

    /**
     * Calls {@code callbackName} with the object {status, msg, data, callBackId}, passed as its
     * JSON text when {@code serialize}.
     */
    public static void callbackToWeb(IBridgeWebView webView, String callbackName, Object callbackId,
            String status, Object data, String msg, boolean serialize) {
        String json = result(callbackId, status, data, msg);
        loadJs(webView, callScript(callbackName, serialize ? jsString(json) : json), false);
    }

    /**
     * Like {@link #callbackToWeb(IBridgeWebView, String, String, String, Object, String)}, run
     * through evaluateJavascript instead of a javascript: URL.
     */
    public static void evaluateJavascript(IBridgeWebView webView, String callbackName, String callbackId,
            String status, String data, String msg) {
        loadJs(webView, callScript(callbackName, result(callbackId, status, data, msg)), true);
    }

    /**
     * Fires a DOM event {@code eventName} on window, with {@code detail} as its detail.
     */
    public static void dispatchEvent(IBridgeWebView webView, String eventName, Object detail) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        String detailJs = detail == null ? "null"
                : detail instanceof JSONObject ? detail.toString() : jsString(String.valueOf(detail));
        loadJs(webView, "window.dispatchEvent(new CustomEvent(" + jsString(eventName)
                + ", {detail: " + detailJs + "}))", true);
    }

    /**
     * Opens an http(s) URL in the device's browser, from the web view's Activity.
     */
    public static boolean menuOpenUrlInBrowser(IBridgeWebView webView, String url) {
        if (webView == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        Activity activity = getActivity(webView.getView());
        if (activity == null) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    static String result(Object callbackId, String status, Object data, String msg) {
        return new XBridgeResult(status, callbackId == null ? null : callbackId.toString(), data, msg).toJson();
    }

    static String callScript(String function, String argument) {
        return "window." + function + " && window." + function + "(" + argument + ")";
    }

    /**
     * @return {@code text} as a single-quoted JavaScript string literal, with no '%' that a
     * javascript: URL would percent-decode
     */
    static String jsString(String text) {
        StringBuilder sb = new StringBuilder(text.length() + 2).append('\'');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                case '<': sb.append("\\x3c"); break;
                case '%': sb.append("\\x25"); break;
                default: sb.append(c);
            }
        }
        return sb.append('\'').toString();
    }

    private static String jsonValue(String text) {
        try {
            JSONTokener tokener = new JSONTokener(text);
            Object value = tokener.nextValue();
            if (tokener.nextClean() != 0) {
                return null;
            }
            if (value instanceof Number) {
                return JSONObject.numberToString((Number) value);
            }
            return value instanceof String ? jsString((String) value) : String.valueOf(value);
        } catch (JSONException e) {
            return null;
        }
    }

    private static void loadJs(final IBridgeWebView webView, final String script, final boolean evaluate) {
        if (webView == null || TextUtils.isEmpty(script)) {
            return;
        }
        Runnable run = () -> {
            if (evaluate) {
                webView.evaluateJavascript(script, null);
            } else {
                webView.loadUrl("javascript:" + script);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            MAIN.post(run);
        }
    }
}
