/*
 * Resolves a router URL to a module class and invokes one of its public methods by reflection,
 * passing a context, a JSON object of parameters and the call's RouterEntry. A JDRouter is made
 * with to or build and filled through chained setters that write into its own entry. It is then
 * fired with open or jump. call checks the router switch, reads the module from the host and the
 * method from the last path segment, asks JDRouterConfig for the class, merges the entry's JSON
 * extra data with the query parameters, and invokes the method. A failure at any of these stages
 * reports its own negative code to the entry's listener instead of throwing.
 */
package com.weltetia.common.unification.router;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONObject;
import com.weltetia.common.unification.router.builder.RouterEntry;
import com.weltetia.common.unification.router.config.JDRouterConfig;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Calls a method of a router module by URL, "router://Module/method?key=value". The module is
 * found through {@link JDRouterConfig}; its method takes (Context, JDJSONObject, RouterEntry). The
 * JSON holds the entry's extra data (when it is JSON text) and the URL's query parameters; the
 * module answers through the entry's listener.
 */
public class JDRouter {
    /**
     * Codes passed to the listener's onError, one for each stage of call that can stop a call.
     */
    public static final int ERROR_ROUTER_CLOSED = -1;
    public static final int ERROR_BAD_URL = -2;
    public static final int ERROR_NO_MODULE = -3;
    public static final int ERROR_NO_METHOD = -4;
    public static final int ERROR_INVOKE = -5;

    private static final String TAG = "JDRouter";

    private final Context context;
    private final String url;
    /**
     * Starts as a fresh entry so setters can be chained with or without setRouterEntry; this
     * object is handed to the module method as its third argument.
     */
    private RouterEntry<?> entry = new RouterEntry<>();

    private JDRouter(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    /** A call of url from context. */
    public static JDRouter to(Context context, String url) {
        return new JDRouter(context, url);
    }

    /** A call of method of module; its context is given when it is made ({@link #jump}). */
    public static JDRouter to(String module, String method) {
        return new JDRouter(null, JDRouterConfig.getScheme() + "://" + module + "/" + method);
    }

    public static JDRouter build(Context context, String url) {
        return new JDRouter(context, url);
    }

    /** The URL this call goes to. */
    public String build() {
        return url;
    }

    public JDRouter setRouterEntry(RouterEntry<?> routerEntry) {
        // Swaps in the given entry but keeps a listener set earlier through callBackListener when
        // the new entry has none; a null argument keeps the current entry.
        if (routerEntry != null) {
            CallBackListener listener = entry.callBackListener;
            entry = routerEntry;
            if (entry.callBackListener == null) {
                entry.callBackListener = listener;
            }
        }
        return this;
    }

    public JDRouter callBackListener(CallBackListener listener) {
        entry.callBackListener = listener;
        return this;
    }

    public JDRouter extraObject(String key, Object value) {
        entry.extraObject(key, value);
        return this;
    }

    public JDRouter putString(String key, String value) {
        // Writes straight into the current entry's Bundle, so a later setRouterEntry drops these
        // extras along with the old entry.
        entry.extraBundle.putString(key, value);
        return this;
    }

    public JDRouter extraData(Object data) {
        entry.extraData(data);
        return this;
    }

    public JDRouter requestCode(int requestCode) {
        entry.requestCode = requestCode;
        return this;
    }

    public void open() {
        call(context);
    }

    public void jump(Context from) {
        // The context given here wins; the one from construction is used only when from is null.
        call(from != null ? from : context);
    }

    private void call(Context from) {
        // Checked before the URL is parsed, so a closed router reports ERROR_ROUTER_CLOSED even
        // for a malformed URL.
        if (!JDRouterConfig.isRouterOpen()) {
            fail(ERROR_ROUTER_CLOSED);
            return;
        }
        Uri uri = TextUtils.isEmpty(url) ? null : Uri.parse(url);
        if (uri == null || TextUtils.isEmpty(uri.getHost()) || TextUtils.isEmpty(uri.getLastPathSegment())) {
            fail(ERROR_BAD_URL);
            return;
        }
        String module = uri.getHost();
        String methodName = uri.getLastPathSegment();
        Class<?> cls = JDRouterConfig.findModuleClass(module);
        if (cls == null) {
            JDRouterConfig.log(TAG, "no module " + module);
            fail(ERROR_NO_MODULE);
            return;
        }
        Method method;
        try {
            // getMethod finds only public methods, inherited ones included, with exactly this
            // parameter list; a same-named method with other parameters still gives
            // ERROR_NO_METHOD.
            method = cls.getMethod(methodName, Context.class, JDJSONObject.class, RouterEntry.class);
        } catch (Exception e) {
            JDRouterConfig.log(TAG, "no method " + module + "/" + methodName);
            fail(ERROR_NO_METHOD);
            return;
        }
        JDJSONObject params = params(uri);
        try {
            // Static methods run without an instance; otherwise each call creates a new instance
            // through an accessible no-argument constructor, so instance fields do not carry over
            // between calls.
            Object target = Modifier.isStatic(method.getModifiers()) ? null : cls.newInstance();
            // Reported before invoke, so the event is counted even when the invocation then fails.
            JDRouterConfig.reportEvent(from, "JDRouter_Open", module, methodName);
            method.invoke(target, from, params, entry);
        } catch (Exception e) {
            JDRouterConfig.log(TAG, "call failed " + url + ": " + e);
            // Exceptions thrown inside the module method arrive wrapped in
            // InvocationTargetException and end here too, so the listener gets ERROR_INVOKE rather
            // than the original exception.
            fail(ERROR_INVOKE);
        }
    }

    private JDJSONObject params(Uri uri) {
        JDJSONObject params = null;
        Object data = entry.mExtraData;
        // Only a String whose trimmed text starts with '{' is tried as JSON; extra data of any
        // other type does not reach params.
        if (data instanceof String && ((String) data).trim().startsWith("{")) {
            try {
                params = JDJSON.parseObject((String) data);
            } catch (Exception ignored) {
                // not JSON after all
            }
        }
        if (params == null) {
            params = new JDJSONObject();
        }
        // Query parameters are put after the extra data, so a key present in both takes the query
        // value: data {"a":"1"} with ?a=2 yields a="2". For a repeated key, getQueryParameter
        // gives the first value.
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }

    private void fail(int code) {
        // With no listener, nothing here tells the caller about the failure.
        if (entry.callBackListener != null) {
            entry.callBackListener.onError(code);
        }
    }
}
