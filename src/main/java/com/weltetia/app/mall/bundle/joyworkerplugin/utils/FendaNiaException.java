package com.weltetia.app.mall.bundle.joyworkerplugin.utils;

import android.util.Log;

import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.network.toolbox.ExceptionReporter;

import java.util.HashMap;

/**
 * Reports a failure inside a worker plugin: logged, and sent to the exception report with the
 * worker module it happened in.
 */
public class FendaNiaException {
    private static final String FUNCTION = "joyWorkerPlugin";

    public static void report(String moduleId, String tag, String msg) {
        Log.w(tag, "[" + moduleId + "] " + msg);
        HashMap<String, String> map = new HashMap<>();
        map.put("function", FUNCTION);
        map.put("moduleId", moduleId == null ? "" : moduleId);
        map.put("tag", tag);
        map.put("errMsg", msg);
        try {
            ExceptionReporter.sendExceptionData(JdSdk.getInstance().getApplication(), map);
        } catch (Throwable ignored) {
            // reporting must never break the plugin
        }
    }
}
