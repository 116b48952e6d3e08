package com.weltetia.web.sdk.report;

import com.weltetia.web.sdk.config.CoreInfo2;

import java.util.HashMap;

/**
 * The Dong core's start statistics of this process: the steps of config, download and load set
 * their times and codes here, and the report methods send them (errors through
 * {@link DongCoreReportManager#reportError}, the load result as module "dongStart").
 * There is one instance, reached through either holder.
 */
public class DongStatistics {

    /** Report module and business ids of the app, set from the config. */
    public static String moduleName;
    public static String bizId;

    public static final class InstanceHolder {
        public static final DongStatistics INSTANCE = new DongStatistics();
    }

    public static final class DongReporterHolder {
        public static final DongStatistics INSTANCE = InstanceHolder.INSTANCE;
        public static final DongStatistics instance = INSTANCE;
    }

    // load (elapsed realtime, ms)
    public long startTime;
    public long endTime;
    public long finishTime;
    public long preExecuteTime;
    public long postExecuteTime;
    public long syncStartTime;
    public long syncEndTime;
    public long dataDirCost;
    public long dexLoadCost;
    public long soLoadCost;
    public long resourceLoadCost;
    public long warmUpCost;
    public long getProviderCost;
    public long startYourEnginesCost;
    public long preHeatStartTime;
    public long preHeatEndTime;
    public int loadResultCode;
    public int engineStarted;
    public int storeStatus;
    public int cookieCheckStatus;
    public int loadType;

    // render process
    public int renderProcessLoadState;
    public long renderProcessTime;
    public long renderProcessLoadDexTime;

    // config and download
    public int initCode;
    public int statusCode;
    public int downloadStatus;
    public long downloadStartTime;
    public String configSource = "";
    public String coreId = "";
    public String downloadType = "";
    public String preSdkVersion = "";

    /**
     * Sends an error report.
     */
    public void report(String function, String msg, String code, String exception, String extra) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("function", function == null ? "" : function);
        map.put("errMsg", msg == null ? "" : msg);
        map.put("errCode", code == null ? "" : code);
        map.put("exception", exception == null ? "" : exception);
        map.put("reserved1", extra == null ? "" : extra);
        DongCoreReportManager.reportError(map);
    }

    public void reportError(String function, String msg, String code, String exception, String extra) {
        report(function, msg, code, exception, extra);
    }

    public void reportLoadError(String function, String msg, String code, String exception, String extra) {
        report(function, msg, code, exception, extra);
    }

    /**
     * Reports a failed step of the core config on a cold or warm start.
     */
    public void reportError(boolean warmBoot, int code, String msg) {
        statusCode = code;
        report(warmBoot ? "dongWarmBootEx" : "dongColdBootEx", msg, String.valueOf(code), "", configSource);
    }

    /**
     * Reports a failed config request.
     */
    public void reportConfigError(boolean firstRequest, int code, String msg) {
        statusCode = code;
        report("dongConfigEx", msg, String.valueOf(code), "", firstRequest ? "1" : "0");
    }

    /**
     * Records a download result; anything but 100 (done) is reported as an error.
     */
    public void reportDownloadResult(boolean updateApk, int code, String msg) {
        downloadStatus = code;
        if (code != 100) {
            report("dongDownloadEx", msg, String.valueOf(code), "", (updateApk ? "update" : "first") + "," + downloadType + "," + coreId);
        }
    }

    /**
     * Reports the current codes as an exception of the start.
     */
    public void reportException() {
        report("dongStartEx", "", String.valueOf(statusCode != 0 ? statusCode : initCode), "", configSource);
    }

    /**
     * Sends the load result and its step times as module "dongStart".
     */
    public void reportLoadResult() {
        HashMap<String, String> map = new HashMap<>();
        map.put("loadResultCode", String.valueOf(loadResultCode));
        map.put("loadType", String.valueOf(loadType));
        map.put("loadCost", String.valueOf(endTime - startTime));
        map.put("syncCost", String.valueOf(syncEndTime - syncStartTime));
        map.put("dataDirCost", String.valueOf(dataDirCost));
        map.put("dexLoadCost", String.valueOf(dexLoadCost));
        map.put("soLoadCost", String.valueOf(soLoadCost));
        map.put("resourceLoadCost", String.valueOf(resourceLoadCost));
        map.put("warmUpCost", String.valueOf(warmUpCost));
        map.put("getProviderCost", String.valueOf(getProviderCost));
        map.put("startYourEnginesCost", String.valueOf(startYourEnginesCost));
        map.put("engineStarted", String.valueOf(engineStarted));
        map.put("storeStatus", String.valueOf(storeStatus));
        map.put("cookieCheckStatus", String.valueOf(cookieCheckStatus));
        map.put("initCode", String.valueOf(initCode));
        map.put("configSource", configSource);
        DongCoreReportManager.reportModule("dongStart", map);
    }

    /**
     * Forgets the codes and times of the last start.
     */
    public synchronized void clearState() {
        startTime = endTime = finishTime = preExecuteTime = postExecuteTime = 0L;
        syncStartTime = syncEndTime = 0L;
        dataDirCost = dexLoadCost = soLoadCost = resourceLoadCost = warmUpCost = 0L;
        getProviderCost = startYourEnginesCost = downloadStartTime = 0L;
        loadResultCode = engineStarted = storeStatus = cookieCheckStatus = loadType = 0;
        initCode = statusCode = downloadStatus = 0;
        configSource = "";
        coreId = "";
        downloadType = "";
        preSdkVersion = "";
    }

    /** The core about to be loaded (from the cache or a finished download). */
    public void recordCore(CoreInfo2 core) {
        if (core != null) {
            coreId = core.id;
        }
    }
}
