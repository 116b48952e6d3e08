package com.jd.taronative.base;

import android.app.Activity;

import com.jd.taronative.api.TNValue;
import com.jd.taronative.api.interfaces.IBridgeProcessor;

import java.lang.ref.WeakReference;
import java.util.Map;

/** Holds the bridge processors by module name and routes "module.method" calls to them. */
public interface IBridgeDispatcher {
    void register(String bridgeId, IBridgeProcessor processor);

    TNValue dispatch(Map<String, IBridgeProcessor> tempProcessor, WeakReference<Activity> activity,
            String methodName, TNContext context, TNValue... args);
}
