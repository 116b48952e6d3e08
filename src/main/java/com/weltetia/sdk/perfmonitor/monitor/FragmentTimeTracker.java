/*
 * A singleton that collects launch timings per page and turns them into report parameter maps
 * handed to a MonitorContext. recordLaunchStart starts a page record only for fragments tracked by
 * the StartupLaunchMonitor set through setMonitor; lifecycle hooks then stamp create, start,
 * resume and stop times into that record. A record ends through a ViewCoverageMonitor callback
 * (reportRenderFinish, reported as RT8060) or through finishPage/finishFragment for pages the
 * monitor does not resolve to RT8060 (reported as STARTUP). Both paths remove the record from the
 * map before buildAndReport, so a given record is sent by one path only. Function timings, extra
 * times and extra info attach to the same record by page name.
 */
package com.weltetia.sdk.perfmonitor.monitor;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.weltetia.sdk.perfmonitor.IExtendModuleInfo;
import com.weltetia.sdk.perfmonitor.IRenderCallback;
import com.weltetia.sdk.perfmonitor.entity.ExtraParamEntity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.config.AppConfigHelper;
import app.prilevel.PrileVelConfig;
import record.FunctionRecord;
import record.PageRecord;
import reporting.ExtendInfoHolder;
import reporting.MonitorContext;

public class FragmentTimeTracker {

    /**
     * Receives every built parameter map; reports are dropped while it is null.
     */
    MonitorContext reportCallback;

    public void setReportCallback(MonitorContext l) {
        reportCallback = l;
    }

    public static FragmentTimeTracker getInstance() {
        return instance;
    }

    /**
     * Created eagerly, so getInstance never returns null.
     */
    static FragmentTimeTracker instance = new FragmentTimeTracker();

    private FragmentTimeTracker() {

    }

    /**
     * Keyed by page name. Fragment hooks use getFragmentKey (the class name), while finishPage and
     * the function, extra-time and extra-info methods use the caller's string, so the two must
     * agree to reach one record.
     */
    Map<String, PageRecord> pageRecords = new HashMap<>();

    /**
     * Fragment 启动周期监听
     */
    public void removeFragmentRecord(Fragment fragment) {
        // Discards the record without reporting, so a later finish or render callback for this
        // page finds nothing to send.
        try {
            String pageName = FragmentLaunchMonitor.getFragmentKey(fragment);
            pageRecords.remove(pageName);
            if (PrileVelConfig.enabled) {
                long stopTime = System.currentTimeMillis();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Lifecycle hooks only stamp times on a record that recordLaunchStart, recordFunctionStart or
     * putExtraInfo already created; fragments without a record are ignored.
     */
    public void recordCreate(Fragment fragment) {
        try {
            String pageName = FragmentLaunchMonitor.getFragmentKey(fragment);
            PageRecord pageRecord = pageRecords.get(pageName);
            if (pageRecord != null) {
                pageRecord.createTime = System.currentTimeMillis();
            }
        } catch (Exception ignored) {
        }
    }

    public void recordResume(Fragment fragment) {
        try {
            String pageName = FragmentLaunchMonitor.getFragmentKey(fragment);
            PageRecord pageRecord = pageRecords.get(pageName);
            if (pageRecord != null) {
                pageRecord.resumeTime = System.currentTimeMillis();
            }
            if (PrileVelConfig.enabled) {
                long resumeTime = pageRecord.resumeTime;
            }
        } catch (Exception ignored) {
        }
    }

    public void recordStart(Fragment fragment) {
        try {
            String pageName = FragmentLaunchMonitor.getFragmentKey(fragment);
            PageRecord pageRecord = pageRecords.get(pageName);
            if (pageRecord != null) {
                pageRecord.startTime = System.currentTimeMillis();
            }
            if (PrileVelConfig.enabled) {
                long startTime = pageRecord.startTime;
            }
        } catch (Exception ignored) {
        }
    }

    public void recordStop(Fragment fragment) {
        try {
            String pageName = FragmentLaunchMonitor.getFragmentKey(fragment);
            if (PrileVelConfig.enabled) {
                long stopTime = System.currentTimeMillis();
                boolean isVisible = fragment.isVisible();
            }
            PageRecord pageRecord = pageRecords.get(pageName);
            if (pageRecord != null) {
                pageRecord.stopTime = System.currentTimeMillis();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Active coverage monitors keyed by fragment identity hash, unlike pageRecords, which is keyed
     * by class name.
     */
    Map<Integer, ViewCoverageMonitor> fragmentTimers = new HashMap<>();

    /**
     * Needs an existing record. The coverage monitor either calls back with a finish time that
     * becomes renderFinishTime, or times out; a timeout with flag 1 discards the record and timer
     * without reporting.
     */
    public void watchFragmentRender(final Fragment fragment) {
        try {
            final String pageName = FragmentLaunchMonitor.getFragmentKey(fragment);
            final PageRecord pageRecord = pageRecords.get(pageName);
            if (pageRecord == null) {
                return;
            }
            ViewCoverageMonitor timer = new ViewCoverageMonitor(fragment, new ViewCoverageMonitor.CoverageListener() {
                @Override
                public void onCoverageCheck(long time) {
                    reportRenderFinish(fragment, time);
                }

                @Override
                public void onTimeout(int flag) {
                    // Other timeout flags leave the record in place, so a later finish can still
                    // report it.
                    if (flag == 1) {
                        try {
                            pageRecords.remove(pageName);
                            fragmentTimers.remove(System.identityHashCode(fragment));
                        } catch (Exception ignored) {

                        }
                    }
                }
            }, pageName);
            timer.startMonitoring();
            // A second call for the same fragment replaces this map entry.
            fragmentTimers.put(System.identityHashCode(fragment), timer);
            if (PrileVelConfig.enabled) {
                int monitoringCount = fragmentTimers.size();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Decides which fragments get a record and which pages are left to the render path; while
     * null, no record is started and every finish reports as STARTUP.
     */
    StartupLaunchMonitor monitor;

    public void setMonitor(StartupLaunchMonitor m) {
        monitor = m;
    }

    /**
     * 记录Fragment页面启动开始时间
     */
    public void recordLaunchStart(Fragment fragment) {
        // Sets only launchStartTime on an existing record, so function and extra data added
        // earlier are kept; without this stamp buildAndReport sends nothing for the page.
        try {
            String pageName = FragmentLaunchMonitor.getFragmentKey(fragment);
            if (monitor != null && monitor.isTracked(fragment)) {
                PageRecord pageRecord = pageRecords.get(pageName);
                if (pageRecord == null) {
                    pageRecord = new PageRecord();
                    pageRecord.launchStartTime = System.currentTimeMillis();
                    pageRecords.put(pageName, pageRecord);
                } else {
                    pageRecord.launchStartTime = System.currentTimeMillis();
                }
            }
        } catch (Exception ignored) {
        }
    }

    public void finishPage(String name) {
        try {
            // Pages resolving to RT8060 are skipped because reportRenderFinish reports them; other
            // pages report with the current time as renderFinishTime.
            if (monitor != null && monitor.isRenderedPage(name)) {
                return;
            }

            // Removed before reporting, so a second finish for the same name finds no record.
            PageRecord pageRecord = pageRecords.remove(name);
            if (PrileVelConfig.enabled) {
                long finishTime = System.currentTimeMillis();
            }
            if (pageRecord != null) {
                pageRecord.renderFinishTime = System.currentTimeMillis();
                buildAndReport(LaunchMonitor.ReportType.STARTUP, pageRecord, name);
            }
        } catch (Exception ignored) {
        }
    }

    public void finishFragment(Fragment fragment) {
        try {
            String pageName = FragmentLaunchMonitor.getFragmentKey(fragment);
            // Same rule as finishPage, but the render check is resolved from the fragment itself.
            if (monitor != null && monitor.isRenderedFragment(fragment)) {
                return;
            }

            PageRecord pageRecord = pageRecords.remove(pageName);
            if (pageRecord != null) {
                pageRecord.renderFinishTime = System.currentTimeMillis();
                buildAndReport(LaunchMonitor.ReportType.STARTUP, pageRecord, pageName);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Stops and forgets the coverage monitor but keeps the page record.
     */
    public void cancelRenderTimer(Fragment fragment) {
        try {
            String pageName = FragmentLaunchMonitor.getFragmentKey(fragment);
            ViewCoverageMonitor timer = fragmentTimers.remove(System.identityHashCode(fragment));
            if (timer != null) {
                timer.stopMonitoring();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Uses the finish time supplied by the coverage monitor rather than the current time; the
     * render callback fires only when a record existed, and the timer entry is dropped either way.
     */
    public void reportRenderFinish(Fragment fragment, long finishTime) {
        try {
            String pageName = FragmentLaunchMonitor.getFragmentKey(fragment);
            if (PrileVelConfig.enabled) {
                for (Map.Entry<String, PageRecord> cur : pageRecords.entrySet()) {
                    String key = cur.getKey();
                    String value = Objects.toString(cur.getValue());
                }
            }
            PageRecord pageRecord = pageRecords.remove(pageName);
            if (pageRecord != null) {
                pageRecord.renderFinishTime = finishTime;
                buildAndReport(LaunchMonitor.ReportType.RT8060, pageRecord, pageName);
                IRenderCallback renderCallback = AppConfigHelper.renderCallback;
                if (renderCallback != null) {
                    renderCallback.renderFinish(pageName);
                }
            }
            fragmentTimers.remove(System.identityHashCode(fragment));
        } catch (Exception ignored) {
        }
    }

    /**
     * Creates no record, so times for a page without one are lost.
     */
    public void recordExtraTime(String name, String timeName, long timeValue) {
        try {
            PageRecord pageRecord = pageRecords.get(name);
            if (pageRecord != null && pageRecord.extraTimes != null) {
                pageRecord.extraTimes.put(timeName, timeValue);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Creates the page record if needed; only the first start per functionId is kept, because
     * startTime is set only while it is still 0.
     */
    public void recordFunctionStart(String name, String functionId) {
        try {
            PageRecord pageRecord = pageRecords.get(name);
            if (pageRecord == null) {
                pageRecord = new PageRecord();
                pageRecords.put(name, pageRecord);
            }
            ConcurrentHashMap<String, FunctionRecord> functionRecords = pageRecord.functionRecords;
            FunctionRecord functionRecord = functionRecords.get(functionId);
            if (functionRecord == null) {
                functionRecord = new FunctionRecord();
                functionRecords.put(functionId, functionRecord);
            }

            if (functionRecord.startTime == 0) {
                functionRecord.functionId = functionId;
                functionRecord.startTime = System.currentTimeMillis();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The first end wins: once endTime is set, later calls for the same functionId change nothing,
     * and ends for functions never started are ignored.
     */
    public void recordFunctionEnd(String name, String functionId, int errCode, String errMsg, ExtraParamEntity extraParam) {
        try {
            PageRecord pageRecord = pageRecords.get(name);
            if (pageRecord != null) {
                ConcurrentHashMap<String, FunctionRecord> functionRecords = pageRecord.functionRecords;
                FunctionRecord functionRecord = functionRecords.get(functionId);
                if (functionRecord != null) {
                    if (functionRecord.endTime == 0) {
                        functionRecord.endTime = System.currentTimeMillis();
                        functionRecord.errCode = errCode;
                        functionRecord.errMsg = errMsg;
                        ExtendInfoHolder holder = ExtendInfoHolder.instance;
                        int netQuality;
                        // Network quality falls back to 0 when no extension module is registered
                        // or the module throws.
                        try {
                            IExtendModuleInfo moduleInfo = holder.extendModuleInfo;
                            if (moduleInfo != null) {
                                netQuality = moduleInfo.getNetQuality();
                            } else {
                                netQuality = 0;
                            }
                        } catch (Exception e) {
                            netQuality = 0;
                        }
                        functionRecord.netQuality = netQuality;
                        functionRecord.extraParam = extraParam;
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Creates the record and its JSON lazily; a repeated infoName overwrites the earlier value.
     */
    public void putExtraInfo(String pageName, String infoName, String info) {
        try {
            PageRecord pageRecord = pageRecords.get(pageName);
            if (pageRecord == null) {
                pageRecord = new PageRecord();
                pageRecords.put(pageName, pageRecord);
            }
            if (pageRecord.extraInfo == null) {
                pageRecord.extraInfo = new JSONObject();
            }
            pageRecord.extraInfo.put(infoName, info);
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds the flat string map sent for one page. Nothing is sent unless a launch start was
     * stamped and the page either finished rendering or stopped.
     */
    public void buildAndReport(LaunchMonitor.ReportType reportType, PageRecord pageRecord, String pageName) {
        try {
            if (pageRecord == null) {
                return;
            }
            if (pageRecord.launchStartTime == 0) {
                return;
            }
            if (pageRecord.renderFinishTime == 0 && pageRecord.stopTime == 0) {
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("chId", "1");
            if (pageRecord.prePageName != null) {
                params.put("prePageName", pageRecord.prePageName);
            }
            params.put("start", String.valueOf(pageRecord.launchStartTime != 0 ? pageRecord.launchStartTime : pageRecord.createTime));
            if (pageRecord.stopTime != 0) {
                params.put("stop", String.valueOf(pageRecord.stopTime));
            }
            if (pageRecord.renderFinishTime != 0) {
                params.put("renderFinish", String.valueOf(pageRecord.renderFinishTime));
            }
            params.put("rtype", reportType.getName());
            JSONObject initinfo = new JSONObject();
            initinfo.put("onCreate", String.valueOf(pageRecord.createTime));
            initinfo.put("onStart", String.valueOf(pageRecord.startTime));
            initinfo.put("onResume", String.valueOf(pageRecord.resumeTime));
            params.put("initInfo", initinfo.toString());
            // source_type and fcp_cache_time move out of extraInfo into their own parameters (the
            // latter as cache_time) and are removed from the record's JSON, so extraInfo carries
            // only the remaining keys; without extraInfo, both parameters are sent empty.
            if (pageRecord.extraInfo == null) {
                params.put("source_type", "");
                params.put("cache_time", "");
            } else {
                try {
                    params.put("source_type", pageRecord.extraInfo.optString("source_type", ""));
                    pageRecord.extraInfo.remove("source_type");
                    params.put("cache_time", pageRecord.extraInfo.optString("fcp_cache_time", ""));
                    pageRecord.extraInfo.remove("fcp_cache_time");
                } catch (Exception ignored) {
                }
                params.put("extraInfo", pageRecord.extraInfo.toString());

            }
            if (pageRecord.fragmentName != null) {
                params.put("fragment", pageRecord.fragmentName);
            }
            ConcurrentHashMap<String, FunctionRecord> functionRecords = pageRecord.functionRecords;
            // Filled from the first function record visited, since String.valueOf of an int is
            // never empty; ConcurrentHashMap iteration order is not defined, so with records
            // holding 3 and 1 the value is "3" or "1". With no function records it is sent empty.
            String targetNetQuality = "";
            if (functionRecords != null && functionRecords.size() > 0) {
                JSONArray reqInfos = new JSONArray();
                for (String key : ((AbstractMap<String, FunctionRecord>) functionRecords).keySet()) {
                    FunctionRecord functionRecord = functionRecords.get(key);
                    if (functionRecord == null) {
                        continue;
                    }
                    JSONObject object = new JSONObject();
                    object.put("functionID", functionRecord.functionId);
                    // Times are sent as stored, so a function that never ended reports endTime
                    // "0".
                    object.put("startTime", String.valueOf(functionRecord.startTime));
                    object.put("endTime", String.valueOf(functionRecord.endTime));
                    object.put("errCode", String.valueOf(functionRecord.errCode));
                    if (TextUtils.isEmpty(targetNetQuality)) {
                        targetNetQuality = String.valueOf(functionRecord.netQuality);
                    }
                    if (!TextUtils.isEmpty(functionRecord.errMsg)) {
                        object.put("errMsg", functionRecord.errMsg);
                    }
                    ExtraParamEntity extraParam = functionRecord.extraParam;
                    if (extraParam != null) {
                        if (!TextUtils.isEmpty(extraParam.requestId)) {
                            object.put("requestId", functionRecord.extraParam.requestId);
                        }
                        if (!TextUtils.isEmpty(functionRecord.extraParam.traceId)) {
                            object.put("traceId", functionRecord.extraParam.traceId);
                        }
                        if (!TextUtils.isEmpty(functionRecord.extraParam.protocol)) {
                            object.put("protocol", functionRecord.extraParam.protocol);
                        }
                    }
                    reqInfos.put(object);
                }
                params.put("requestInfo", reqInfos.toString());
            }
            params.put("net_quality_value", targetNetQuality);
            ConcurrentHashMap<String, Long> extraTimes = pageRecord.extraTimes;
            if (extraTimes != null && extraTimes.size() > 0) {
                JSONObject object = new JSONObject();
                Set<ConcurrentHashMap.Entry<String, Long>> entrySet = extraTimes.entrySet();
                for (ConcurrentHashMap.Entry<String, Long> item : entrySet) {
                    object.put(item.getKey(), item.getValue());
                }
                params.put("extraTime", object.toString());
            }

            // adding extend info
            params.put("pageName", pageName);
            // templist_tn and subPageName are read from the shared ExtendInfoHolder at report
            // time, not from the record.
            ExtendInfoHolder instance = ExtendInfoHolder.instance;
            params.put("templist_tn", instance.getTemplistTn());
            params.put("subPageName", instance.getSubPageName());

            dispatchReport(params);
        } catch (Exception e) {
            // Any failure while building prints the trace and sends nothing.
            e.printStackTrace();
        }
    }

    /**
     * Adds typeId and occurTime to the caller's map itself, then passes it to the callback.
     */
    public void dispatchReport(HashMap<String, String> params) {
        try {
            if (params != null) {
                params.put("typeId", "11");
                // Seconds with the milliseconds kept as the fraction, e.g. 12345678 ms is sent as
                // "12345.678000".
                double time = System.currentTimeMillis() / 1000.0;
                // Locale.US keeps the decimal separator a dot whatever the device locale.
                DecimalFormat df = new DecimalFormat("0.000000", new DecimalFormatSymbols(Locale.US));
                params.put("occurTime", df.format(time));
                if (PrileVelConfig.enabled) {
                    String info = new JSONObject(params).toString();
                }
                if (reportCallback != null) {
                    reportCallback.report(params);
                }
            }
        } catch (Exception ignored) {

        }
    }

}
