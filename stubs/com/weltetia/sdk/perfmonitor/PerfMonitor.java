/*
 * Stand-in for the performance monitor SDK (page load, network timing and jank collection with upload):
 * nothing is uploaded; page timings, request start/end times and extra values are kept per page in memory
 * when collection is on, and logged when logging is on; memory is read from the system when asked, CPU is not sampled.
 */
package com.weltetia.sdk.perfmonitor;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.weltetia.sdk.perfmonitor.entity.ExtraParamEntity;
import com.weltetia.wireless.jdsdk.perfmonitor.entity.MemEntity;

import perfdata.CpuMemSnapshot;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PerfMonitor {
    private static final String TAG = "PerfMonitor";
    private static final PerfMonitor INSTANCE = new PerfMonitor();
    private static volatile boolean logEnabled;

    private volatile boolean collecting;
    private volatile Application application;
    private final Map<String, Map<String, Object>> pages = new ConcurrentHashMap<>();
    private final Map<String, Long> requestStarts = new ConcurrentHashMap<>();

    private PerfMonitor() {
    }

    public static PerfMonitor getInstance() {
        return INSTANCE;
    }

    public static void setLoggle(boolean enabled) {
        logEnabled = enabled;
    }

    public void install(Application application, boolean openCollect) {
        this.application = application;
        collecting = openCollect;
    }

    /** The extra info and config hooks are kept by the SDK only for its uploads, which are not made here. */
    public void install(Application application, boolean openCollect, IExtendModuleInfo extendInfo,
            com.weltetia.sdk.perfmonitor.utils.IMobileConfig mobileConfig) {
        this.application = application;
        collecting = openCollect;
    }

    /** The SDK's own CPU sampler is not rebuilt, so no CPU window is held: null, which callers treat as none. */
    public CpuMemSnapshot getCpuEntity() {
        return null;
    }

    /** Reads memory now: the device's total and available memory and the app heap in use, in bytes; null before install. */
    public MemEntity getMemEntity() {
        Application app = application;
        if (app == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        MemEntity entity = new MemEntity();
        entity.total = info.totalMem;
        entity.free = info.availMem;
        entity.app = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
        return entity;
    }

    /** Render notices come from the SDK's own view tracking, which is not rebuilt, so none are sent. */
    public static void setRenderCallback(IRenderCallback callback) {
    }

    /** Collection runs on the caller's threads here; nothing to start ahead. */
    public void preInitHandlerThread() {
    }

    private void put(String page, String key, Object value) {
        if (!collecting || page == null || key == null) {
            return;
        }
        pages.computeIfAbsent(page, p -> new ConcurrentHashMap<>()).put(key, value == null ? "" : value);
        if (logEnabled) {
            Log.d(TAG, page + " " + key + "=" + value);
        }
    }

    public void addExtraStr(String page, String key, String value) {
        put(page, key, value);
    }

    public void addTraceTime(String page, String key, long time) {
        put(page, "trace." + key, time);
    }

    public void addPageCacheTime(String page, long cacheTime) {
        put(page, "cacheTime", cacheTime);
    }

    public void addSourceType(String page, String sourceType) {
        put(page, "sourceType", sourceType);
    }

    public void onRequest(String page, String functionId) {
        if (collecting) {
            requestStarts.put(page + "#" + functionId, SystemClock.elapsedRealtime());
        }
    }

    public void onResponse(String page, String functionId) {
        onResponse(page, functionId, 0, "");
    }

    /** Records the request's duration (and its error, if any) under the page. */
    public void onResponse(String page, String functionId, int errCode, String errMsg) {
        Long start = requestStarts.remove(page + "#" + functionId);
        if (start == null) {
            return;
        }
        Map<String, Object> result = new HashMap<>();
        result.put("cost", SystemClock.elapsedRealtime() - start);
        result.put("errCode", errCode);
        result.put("errMsg", errMsg == null ? "" : errMsg);
        put(page, "request." + functionId, result);
    }

    public void onManualRequest(String page, String functionId) {
        onRequest(page, functionId);
    }

    public void onManualResponse(String page, String functionId) {
        onResponse(page, functionId, 0, "");
    }

    public void onManualResponse(String page, String functionId, int errCode, String errMsg) {
        onResponse(page, functionId, errCode, errMsg);
    }

    /** As onResponse, also keeping the request's ids and protocol with its result. */
    public void onResponse(String page, String functionId, int errCode, String errMsg, ExtraParamEntity extra) {
        onResponse(page, functionId, errCode, errMsg);
        if (extra != null) {
            put(page, "request." + functionId + ".requestId", extra.requestId);
            put(page, "request." + functionId + ".protocol", extra.protocol);
            put(page, "request." + functionId + ".traceId", extra.traceId);
        }
    }

    /** Records the page's render end at the given elapsed-realtime millis. */
    public void onRender(Activity activity, long renderTime) {
        if (activity != null) {
            put(activity.getClass().getName(), "renderTime", renderTime);
        }
    }

    /** Records the page's render end now. */
    public void onRender(Activity activity) {
        onRender(activity, SystemClock.elapsedRealtime());
    }
}
