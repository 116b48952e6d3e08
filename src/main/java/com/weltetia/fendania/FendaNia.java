/*
 * Wraps one native worker engine together with a bridge that lets worker scripts call native
 * plugins. Construction looks up the config adapter first; only if the SDK is initialised and the
 * context is still alive does it build the performance tracker and the bridge, and it starts the
 * worker only when an engine is needed. Outgoing messages go through the native sendMessage. The
 * worker calls back into onMessage, which routes by the JSON target in its second argument to the
 * host's message handler or to the bridge, and bridge responses return to the worker through
 * dispatchMessage. onDestroy releases the worker, reports timing and destroys the bridge.
 */
package com.weltetia.fendania;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.weltetia.fendania.adapter.ConfigAdapter;
import com.weltetia.fendania.adapter.DWAdapterManager;
import com.weltetia.fendania.bridge.DongBridge;
import com.weltetia.fendania.bridge.DongBridgeGraySwitch;
import com.weltetia.fendania.bridge.Request;
import com.weltetia.fendania.bridge.Response;
import com.weltetia.fendania.bridge.base.IDongBridge;
import com.weltetia.fendania.bridge.base.IDongBridgePlugin;
import com.weltetia.fendania.interfaces.IWorkerBridge;
import com.weltetia.fendania.interfaces.WorkerErrorHandler;
import com.weltetia.fendania.interfaces.WorkerMessageHandler;
import com.weltetia.fendania.monitor.FendaNiaPerformance;
import com.weltetia.fendania.utils.DWLog;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 动态化的入口类
 * </pre>
 */
@Keep
public class FendaNia implements IDongBridge {

    public static final String TAG = "FendaNia";
    /**
     * Receives bridge request outcomes; while it is null, onSuccess, onError and onFunction do
     * nothing.
     */
    private IWorkerBridge workerBridge;

    public WorkerErrorHandler errorHandler;
    public WorkerMessageHandler messageHandler;
    private long workerPtr;

    private final WeakReference<Context> activityRef;

    private String trackId;
    private final String moduleId;

    private final String bizId;
    private DongBridge dongBridge;

    //worker性能统计
    private FendaNiaPerformance fendaNiaPerformance;

    private boolean isLocalJoyWorker = true;

    private boolean isLocalJsSdk = true;

    /**
     * When false, init still builds the bridge but never calls startWorker.
     */
    private boolean needEngine = true;

    /**
     * api控制json
     */
    private String bizSylaNixData;

    /**
     * Null when no adapter is registered under that key; initJoyBridge then leaves the gray
     * switches untouched.
     */
    private ConfigAdapter configAdapter;

    /**
     * The context is held weakly. init() runs at once, so an uninitialised SDK or a collected
     * context leaves dongBridge and fendaNiaPerformance null.
     */
    public FendaNia(Context context,
                      String moduleId,
                      String bizId) {
        this.activityRef = new WeakReference<>(context);
        this.moduleId = moduleId;
        this.bizId = bizId;
        init();
    }

    public FendaNia(Context context,
                      String trackId,
                      String moduleId,
                      String bizId,
                      boolean isLocalJoyWorker,
                      boolean isLocalJsSdk,
                      boolean needEngine) {
        this.activityRef = new WeakReference<>(context);
        this.trackId = trackId;
        this.moduleId = moduleId;
        this.bizId = bizId;
        this.isLocalJoyWorker = isLocalJoyWorker;
        this.isLocalJsSdk = isLocalJsSdk;
        this.needEngine = needEngine;
        init();
    }

    private void init() {
        // Taken before config lookup, so the recorded init time covers the adapter lookup, the
        // performance tracker and the bridge setup.
        long time = System.nanoTime();
        //初始化配置类
        initConfigs();
        // registerPlugin, isPluginRegistered and setBizSylaNixData tolerate the null bridge
        // this return leaves.
        if (!FendaNiaSDK.INSTANCE.isInitialized()) {
            DWLog.INSTANCE.d(TAG, "open is false");
            return;
        }
        Context context = getContext();
        if (context == null) {
            DWLog.INSTANCE.d(TAG, "context is null");
            return;
        }
        //初始化性能统计
        fendaNiaPerformance = new FendaNiaPerformance(moduleId);
        //JoyBridge初始化
        initJoyBridge();
        if (needEngine){
            initWorker(time, context);
        }
    }

    /**
     * 初始化配置类
     */
    private void initConfigs() {
        configAdapter = (ConfigAdapter) DWAdapterManager.INSTANCE.getAdapter("FendaNiaConfigAdapter");
    }

    /**
     * JoyBridge JS SDK相关初始化
     */
    private void initJoyBridge() {
        // Config errors are caught and printed, so dongBridge is still created below even when the
        // config is broken.
        try {
            if (configAdapter != null) {
                DongBridgeGraySwitch.INSTANCE.setEnableScopeControl(configAdapter.getConfigBooleanValue("enableScopeControl", true));
                DongBridgeGraySwitch.INSTANCE.setCloseBridgePvReport(configAdapter.getConfigBooleanValue("isCloseBridgePvReport", false));
                DongBridgeGraySwitch.INSTANCE.setCloseBridgeErrReport(configAdapter.getConfigBooleanValue("isCloseBridgeErrReport", false));
                // The value is split on ';', so "a;b" gives {"a","b"}, while an empty value gives
                // a set holding one empty string.
                DongBridgeGraySwitch.INSTANCE.setBridgeSourceWhiteList(new HashSet<>(Arrays.asList(configAdapter.getConfigStringValue("bridgeSourceWhiteList", "").split(";"))));
                DongBridgeGraySwitch.INSTANCE.setBridgeSourceBlackList(new HashSet<>(Arrays.asList(configAdapter.getConfigStringValue("bridgeSourceBlackList", "").split(";"))));
                DongBridgeGraySwitch.INSTANCE.setApiConfigs(configAdapter.getConfigStringValue("sylaNix", ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dongBridge = new DongBridge(this);
    }

    /**
     * 记录初始化耗时并启动worker
     */
    private void initWorker(long time, Context context) {
        // Nanoseconds since the start of init; for example, a start of 1_000_000 and a current
        // reading of 4_500_000 give 3_500_000.
        long initTime = System.nanoTime() - time;
        DWLog.INSTANCE.d(TAG, "initTime time  :" + initTime);
        if (fendaNiaPerformance != null) {
            fendaNiaPerformance.setInitTime(initTime);
        }
        // trackId is still null here when the three-argument constructor was used.
        startWorker(moduleId, trackId);
    }

    /**
     * postMessage给worker
     */
    public void sendMessage(String msg) {
        // An empty mid marks a plain message, unlike dispatchMessage, which passes "bridge".
        sendMessage(msg, "");
    }

    public String callNative(String msg) throws IllegalAccessException, InstantiationException {
        DWLog.INSTANCE.d(TAG, "callNative msg:" + msg);
        // Returns an error text instead of throwing when init stopped before the bridge was built.
        if (dongBridge == null) {
            DWLog.INSTANCE.e(TAG, "callNative dongBridge is null");
            return "dongBridge is null";
        }
        return dongBridge.callNative(msg);
    }

    /**
     * worker内调用到postMessage 消息分发
     */
    public void onMessage(String msg, String mid) throws IllegalAccessException, InstantiationException {
        // mid is parsed as a JSON object, and its target field selects the route: "native" goes to
        // the message handler if one is set, and "bridge" runs the message through the bridge and
        // drops its return value. Any other target, an empty mid or unparsable JSON is ignored.
        if (!TextUtils.isEmpty(mid)) {
            try {
                JSONObject jsonObject = new JSONObject(mid);
                String target = jsonObject.optString("target");
                if (TextUtils.equals("native", target)) {
                    if (messageHandler != null) {
                        DWLog.INSTANCE.d(TAG, "onMessage msg:" + msg);
                        messageHandler.onMessage(msg);
                    }
                } else if (TextUtils.equals("bridge", target)) {
                    DWLog.INSTANCE.d(TAG, "callNative msg:" + msg);
                    dongBridge.callNative(msg);
                }
            } catch (JSONException e) {
            }
        }
    }

    @Override
    public void dispatchMessage(Response response) {
        // Bridge responses go back to the worker unencoded, sent with mid "bridge".
        String msg = response.toStringWithoutEncode();
        DWLog.INSTANCE.d(TAG, "dispatchMessage response : " + msg + " time : " + System.nanoTime());
        sendMessage(msg, "bridge");
    }

    /**
     * The message comes before the code. The handler receives them swapped, as (type, code,
     * message, stack), matching the keys of the reported map.
     */
    public void onError(int errorType, String message, String code, String stack) {
        if (errorHandler != null) {
            errorHandler.onError(errorType, code, message, stack);
        }
        // The exception report is sent whether or not a handler is set.
        Map<String, String> errorMap = new HashMap<>();
        errorMap.put("errorType", String.valueOf(errorType));
        errorMap.put("errorCode", code);
        errorMap.put("errorMsg", message);
        errorMap.put("exceptionStack", stack);
        FendaNiaSDK.INSTANCE.reportException(errorMap);
        DWLog.INSTANCE.d(TAG, "Worker onError:errorType=" + errorType + "code=" + code + ", msg=" + message + ", stack=" + stack);
    }

    public void setLocalJoyWorker(boolean localJoyWorker) {
        isLocalJoyWorker = localJoyWorker;
    }

    public void setLocalJsSdk(boolean localJsSdk) {
        isLocalJsSdk = localJsSdk;
    }

    public void setBizSylaNixData(String bizSylaNixData) {
        // Ignored when the bridge was never built.
        if (dongBridge != null) {
            dongBridge.setBizSylaNixData(bizSylaNixData);
        }
    }

    public void setMessageHandler(WorkerMessageHandler handler) {
        messageHandler = handler;
    }

    public void setWorkerError(WorkerErrorHandler handler) {
        errorHandler = handler;
    }

    public void setWorkerBridge(IWorkerBridge bridge) {
        workerBridge = bridge;
    }

    public void registerPlugin(String pluginName, IDongBridgePlugin plugin) {
        if (dongBridge != null) {
            dongBridge.registerPlugin(pluginName, plugin);
        } else {
            DWLog.INSTANCE.e(TAG, "registerPlugin dongBridge is null");
        }
    }

    public boolean isPluginRegistered(String name) {
        return dongBridge != null && dongBridge.isPluginRegistered(name);
    }

    @Override
    public Context getContext() {
        // Returns null once the context has been garbage-collected.
        if (activityRef != null) {
            return activityRef.get();
        }
        DWLog.INSTANCE.d(TAG, "Context reference is null");
        return null;
    }

    /**
     * Worker释放在该接口调用
     */
    public void onDestroy() {
        // Skipped when the SDK is not initialised, which is the same first check as in init. The
        // worker is released before the performance report is sent and the bridge is destroyed.
        if (!FendaNiaSDK.INSTANCE.isInitialized()) {
            return;
        }
        releaseWorker();
        if (fendaNiaPerformance != null) {
            fendaNiaPerformance.report();
        }
        if (dongBridge != null) {
            dongBridge.destroy();
        }
    }

    @NonNull
    @Override
    public String getModuleId() {
        return moduleId;
    }

    @NonNull
    @Override
    public String getBizId() {
        return bizId;
    }

    /*----------------------- native method --------------------------*/

    public native void startWorker(String moduleId, String traceId);

    public native String getWorkerId();

    public native void sendMessage(String msg, String mid);

    public native void loadBundle(byte[] code, String bundleName);

    public native void loadBundleSourcecode(String content, String name);

    public native void releaseWorker();

    @Override
    public void onSuccess(@NonNull Request request, @NonNull Response response) {
        // All three Request/Response callbacks are forwarded to workerBridge when it is set and
        // dropped otherwise.
        if (workerBridge != null) {
            workerBridge.onSuccess(request, response);
        }
    }

    @Override
    public void onError(@NonNull Request request, @NonNull Response response) {
        if (workerBridge != null) {
            workerBridge.onError(request, response);
        }
    }

    @Override
    public void onFunction(@NotNull Request request, @NotNull Response response) {
        if (workerBridge != null) {
            workerBridge.onFunction(request, response);
        }
    }
}
