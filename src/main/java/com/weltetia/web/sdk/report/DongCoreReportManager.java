/*
 * Queues error maps for the report adapter and per-module performance maps for ModuleReportTask,
 * both on the DongExecutor. Both entry points first drop the report when the core version is
 * unsupported or the map is empty, then add fields to the caller's map on the caller's thread
 * before queueing the work. reportError needs context set first and, when bizId is non-empty, also
 * sends a custom report enriched by addMobileConfig; reportModule tags the map with a channel id
 * chosen from the module name. enrichPageLoadUrl and computePluginCosts rewrite page-load maps in
 * place, and getReportAdapter looks up and caches the adapter on first use.
 */
package com.weltetia.web.sdk.report;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.weltetia.web.sdk.DongSdkManager;
import com.weltetia.web.sdk.adapter.DongCoreReportAdapter;
import com.weltetia.web.sdk.adapter.IDongAdapter;
import com.weltetia.web.sdk.config.DongCoreConfigManager;
import com.weltetia.web.sdk.cookie2.DeviceUtil;
import com.weltetia.web.sdk.cookie2.DongExecutor;
import com.weltetia.web.sdk.utils.MobileConfigUtil;
import com.weltetia.web.sdk.utils.XLog;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

import appcontext.AppContextProvider;

public final class DongCoreReportManager {
    private static final String TAG = "DongCoreReportManager";
    /**
     * Module names accepted by reportModule; each maps to the chId constant of the same suffix,
     * for example pageload to 10.
     */
    private static final String MODULE_DONG_START = "dongStart";
    private static final String MODULE_CORE_STARTUP = "coreStartup";
    private static final String MODULE_RENDER_PROCESS_LOAD = "renderProcessLoad";
    private static final String MODULE_PAGELOAD = "pageload";
    private static final String MODULE_MEDIA = "webmedia";
    private static final String MODULE_WEBVIEW_CREATE = "webviewCreate";
    private static final String CH_ID_DONG_START = "7";
    private static final String CH_ID_CORE_STARTUP = "9";
    private static final String CH_ID_RENDER_PROCESS_LOAD = "8";
    private static final String CH_ID_PAGELOAD = "10";
    private static final String CH_ID_WEB_MEDIA = "11";
    private static final String CH_ID_WEBVIEW_CREATE = "12";
    /**
     * Must be set before reportError, which otherwise returns without reporting; addMobileConfig
     * also uses it to tell the main process from others.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context context;
    /**
     * Cached by getReportAdapter after the first lookup.
     */
    public static IDongAdapter adapter;
    /**
     * A non-empty bizId makes reportError also send the custom monitor report under this id.
     */
    public static String bizId;
    public static String eventName;
    
    
    public static void reportError(final HashMap errorMap) {
        if (!DeviceUtil.isCoreVersionSupported()) {
            XLog.w(TAG, "Dong core version not in version internal,no need to report");
            return;
        }

        if (context == null) {
            XLog.e(TAG, "mContext is null");
            return;
        }

        if (errorMap == null || errorMap.isEmpty()) {
            XLog.e(TAG, "errorMap is invalid");
            return;
        }
        // 上报当前的进程信息到错误数据中
        int processType = (!DeviceUtil.isMainProcess(context)) ? 1 : 0;
        String buildMode = DongCoreConfigManager.buildMode;
        String processTypeStr = String.valueOf(processType);
        String processName = DeviceUtil.getCurrentProcessName();
        // shortPN is the part after the first colon, so a process named com.example:web gives web;
        // a name without a colon gives main, and a null or empty name gives an empty string.
        String shortPN = "";
        if (!TextUtils.isEmpty(processName)) {
            int start = processName.indexOf(":");
            if (start != -1) {
                shortPN = processName.substring(start + 1);
            } else {
                shortPN = "main";
            }
        }

        // These fields are written on the caller's thread into the caller's map before the task
        // runs, and replace any existing values under these keys.
        errorMap.put("reserved2", buildMode);
        errorMap.put("reserved3", processTypeStr);
        errorMap.put("reserved4", shortPN);
        errorMap.put("reserved5", String.valueOf(DongSdkManager.getDongCoreVersion()));
        errorMap.put("reserved6", String.valueOf(DongSdkManager.getDongSdkVersion()));
        
        // This catch covers only a failure to queue the task; an exception inside run is thrown on
        // the executor thread.
        try {
            DongExecutor.InstanceHolder.INSTANCE.execute(new Runnable() {
                @Override
                public void run() {
                    DongCoreReportAdapter DongCoreReportAdapter = getReportAdapter();
                    if (DongCoreReportAdapter != null) {
                        DongCoreReportAdapter.reportDongErrorData(context, errorMap);
                        // The error report is sent before addMobileConfig adds its keys, so only
                        // the custom report carries them.
                        if (!TextUtils.isEmpty(bizId)) {
                            DongCoreReportAdapter.DongMonitorParam monitorParam = new DongCoreReportAdapter.DongMonitorParam();
                            addMobileConfig(errorMap);
                            // The custom report's event name is the string form of the function
                            // entry, or null if absent.
                            monitorParam.eventName = errorMap.get("function") != null ? errorMap.get("function").toString() : null;
                            monitorParam.bizId = bizId;
                            DongCoreReportAdapter.reportDongCustomData(context, monitorParam, errorMap);
                        }
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void reportModule(final String moduleName, final HashMap<String, String> report) {
        if (!DeviceUtil.isCoreVersionSupported()) {
            XLog.w(TAG, "Dong core version not in version internal,no need to report");
            return;
        }

        if (report == null || report.isEmpty()) {
            XLog.e(TAG, "report data is null");
            return;
        }

        String chId = "";
        // An unknown name leaves chId empty and the report is dropped at the next check; a null
        // moduleName throws from this switch.
        switch (moduleName) {
            case MODULE_DONG_START:
                chId = CH_ID_DONG_START;
                break;

            case MODULE_CORE_STARTUP:
                chId = CH_ID_CORE_STARTUP;
                break;

            case MODULE_RENDER_PROCESS_LOAD:
                chId = CH_ID_RENDER_PROCESS_LOAD;
                break;

            case MODULE_PAGELOAD:
                chId = CH_ID_PAGELOAD;
                break;

            case MODULE_MEDIA:
                chId = CH_ID_WEB_MEDIA;
                break;

            case MODULE_WEBVIEW_CREATE:
                chId = CH_ID_WEBVIEW_CREATE;
                break;
        }

        if (TextUtils.isEmpty(chId)) {
            XLog.w(TAG, "unknown module: " + moduleName);
            return;
        }

        // The map is changed in place and then handed to ModuleReportTask on the executor, so the
        // caller should not change it afterwards.
        report.put("moduleType", moduleName);
        report.put("chId", chId);
        report.put("mobileConfigValue", String.valueOf(DongSdkManager.getDongSettings().getFlags()));

        DongExecutor.InstanceHolder.INSTANCE.execute(new ModuleReportTask(report));
    }

    public static void enrichPageLoadUrl(String channel, HashMap<String, String> report) {
        // Applies only to pageload maps whose containerType is the string 1; for example base, a1
        // and p give pageLoadedUrl base/a1/p, and if any of the three is empty the URL is left
        // unchanged.
        if (MODULE_PAGELOAD.equals(channel) &&
                Objects.equals(report.get("containerType"), String.valueOf(1))) {
            final String url = report.get("pageLoadedUrl");
            final String appId = report.get("urlExtrasAppid");
            final String page = report.get("urlExtrasPage");
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(page)) {
                report.put("pageLoadedUrl", url + "/" + appId + "/" + page);
            }
        }
    }

    /**
     * Missing keys count as 0, and a cost is written only when it is positive. For example,
     * velleVanInitStart "1000" and velleVanInitEnd "1250" give velleVanInitCost "250".
     */
    public static void computePluginCosts(String channel, HashMap<String, String> report) {
        //仅对 pageload 阶段进行计算，其他模块不响应
        if (!MODULE_PAGELOAD.equals(channel)) {
            return;
        }

        // A non-numeric or null value aborts the rest of this block, so later costs and
        // isVelleVan are then not written.
        try {
            // For example, with only velleVanFirstPaintEnd 900 present, navigationStart stays 0
            // and the first paint cost is 900.
            long initStart = 0;
            if (report.containsKey("velleVanInitStart")) {
                initStart = Long.parseLong(report.get("velleVanInitStart"));
            }

            long initEnd = 0;
            if (report.containsKey("velleVanInitEnd")) {
                initEnd = Long.parseLong(report.get("velleVanInitEnd"));
            }

            long firstPaintEnd = 0;
            if (report.containsKey("velleVanFirstPaintEnd")) {
                firstPaintEnd = Long.parseLong(report.get("velleVanFirstPaintEnd"));
            }

            long navigationStart = 0;
            if (report.containsKey("navigationStart")) {
                navigationStart = Long.parseLong(report.get("navigationStart"));
            }

            long initCost = initEnd - initStart;
            long firstPaintCost = firstPaintEnd - navigationStart;
            if (initCost > 0) {
                report.put("velleVanInitCost", String.valueOf(initCost));
            }

            if (firstPaintCost > 0) {
                report.put("velleVanFirstPaintCost", String.valueOf(firstPaintCost));
            }

            // isVelleVan depends only on whether a dongtype key exists, whether or not any cost
            // was written.
            report.put("isVelleVan", report.containsKey("dongtype") ? "true" : "false");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void addMobileConfig(HashMap<String, Object> errorMap) {
        // Every key built here is merged into errorMap at the end and overwrites a same-named key
        // there.
        HashMap<String, String> config = AppContextProvider.createMap("typeId", "7");
        config.put("currentDongVersion", String.valueOf(DongSdkManager.getDongCoreVersion()));
        config.put("dongSdkVersion", String.valueOf(DongSdkManager.getDongSdkVersion()));

        //取进程相关的信息
        boolean processVersion = MobileConfigUtil.getBoolean("EnableMultiProcess", true);
        config.put("process_mode", String.valueOf(processVersion));

        int processType = (!DeviceUtil.isMainProcess(context)) ? 1 : 0;
        config.put("processType", String.valueOf(processType));

        // Same process-name rule as reportError: text after the first colon, main without a colon,
        // empty when unknown.
        String processName = DeviceUtil.getCurrentProcessName();
        String value = "";
        if (!TextUtils.isEmpty(processName)) {
            int start = processName.indexOf(":");
            if (start != -1) {
                value = processName.substring(start + 1);
            } else {
                value = "main";
            }
        }
        config.put("processName", value);
        
        String common = (String) errorMap.get("dongCommonData");
        JSONObject baseObj;
        try {
            // A missing or empty dongCommonData starts from an empty JSON object; the
            // PreheatWebview value is then added to it.
            if (common != null && !common.isEmpty()) {
                baseObj = new JSONObject(common);
            } else {
                baseObj = new JSONObject();
            }

            int prewarmConfig = MobileConfigUtil.getIntAB("PreheatWebview", -1);
            baseObj.put("PreheatWebview", prewarmConfig);
            common = baseObj.toString();
        } catch (Exception e) {
            // If the existing value does not parse as JSON, dongCommonData is replaced by the
            // exception text.
            XLog.e(TAG, "addMobileConfig failed: " + e);
            common = e.toString();
        }
        config.put("dongCommonData", common);
        errorMap.putAll(config);
    }

    public static DongCoreReportAdapter getReportAdapter() {
        // The adapter is fetched only while the cached field is null; a non-null adapter of
        // another type stays cached and this method keeps returning null.
        if (adapter == null) {
            adapter = DongSdkManager.getAdapter("dong_core_report_adapter");
        }
        if (!(adapter instanceof DongCoreReportAdapter)) { //上报adapter非空判断
            XLog.e(TAG, "report adapter not register");
            return null;
        }
        return (DongCoreReportAdapter) adapter;
    }
}
