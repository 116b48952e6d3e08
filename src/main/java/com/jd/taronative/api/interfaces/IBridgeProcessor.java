package com.jd.taronative.api.interfaces;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * A native module that template scripts call by method name. The module form (module plus method)
 * goes to the plain form unless a processor routes modules itself.
 */
public interface IBridgeProcessor {

    Object execute(WeakReference<Activity> activity, String method, Object... args);

    default Object execute(WeakReference<Activity> activity, String module, String method, Object... args) {
        return execute(activity, method, args);
    }

    /** Result channel back to the script for asynchronous calls. */
    interface IBridgeCallback {
        Object call(Object... args);
    }
}
