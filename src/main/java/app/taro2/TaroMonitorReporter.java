/*
 * Sends Taro page-load and performance measurements to the monitoring service as custom events,
 * each built as a string map keyed by short field names. A load success is reported under bizId
 * 405, and performance data under bizId 407, with selected named timing entries reduced to single
 * numbers and the whole entry list serialized to JSON by entriesToJson. Both reports are gated,
 * either by a null check or by a config switch, and they swallow every exception during building
 * and sending. The cache-data and real-data render callbacks do nothing; those timings reach the
 * service only as entries inside reportPerformance.
 */
package app.taro2;

import com.jd.framework.json.JDJSON;
import com.weltetia.app.mall.bundle.taromodule.utils.ReportUtils;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.sdk.oklog.OKLog;
import com.zenvevik.api.TaroAppContext;
import com.zenvevik.api.TaroBundleMeta;
import com.zenvevik.api.binding.TaroMonitorBinding;
import com.zenvevik.api.binding.TaroReportCommonInfo;

import config.ConfigSwitch;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

import performance.jd.jdreportperformance.JDReportInterface;
import performance.jd.jdreportperformance.bizmonitor.BizMonitorParam;

public final class TaroMonitorReporter implements TaroMonitorBinding {
    /**
     * Turns each entry into a four-element array of entryType, name, startTime and duration inside
     * one outer array, so two entries give an outer array of two four-element arrays. A null or
     * empty list gives an empty array, and an entry whose put throws, such as a null item, is
     * skipped while the others are kept.
     */
    public static String entriesToJson(List<TaroPerformanceData.PerformanceEntry> items) {
        JSONArray jsonArray = new JSONArray();
        if (null == items || items.isEmpty()) {
            return jsonArray.toString();
        }

        for (TaroPerformanceData.PerformanceEntry item : items) {
            try {
                JSONArray itemArray = new JSONArray();
                itemArray.put(item.entryType);
                itemArray.put(item.name);
                itemArray.put(item.startTime);
                itemArray.put(item.duration);
                jsonArray.put(itemArray);
            } catch (Exception ignored) {
            }
        }
        return jsonArray.toString();
    }

    @Override
    public boolean isPerformanceReport() {
        // The result depends wholly on the ConfigSwitch value under taro, performance and enable;
        // this switch is separate from the report switch that reportPerformance checks.
        return ConfigSwitch.isEnabled("taro", "performance", "enable", "1", "1");
    }

    /**
     * Does nothing here, because cache-data render timing is sent only as the CacheDataRender
     * entry in reportPerformance.
     */
    @Override
    public void reportCacheDataRender(TaroPerformanceData cacheDataRender) {
        // empty
    }

    /**
     * Skips a null argument; otherwise the event page is the module name when commonInfo is
     * present, and "Taro" when it is not.
     */
    @Override
    public void reportLoadedSuccess(TaroLoadedData loadedSuccess) {
        if (null == loadedSuccess) {
            return;
        }

        if (OKLog.D) {
            JDJSON.toJSONString(loadedSuccess);
        }

        try {
            HashMap<String, String> args = new HashMap<>();
            args.put("traceId", String.valueOf(loadedSuccess.traceId));
            args.put("sdkVersion", TaroAppContext.getSDKVersion());
            if (!TaroAppContext.INSTANCE.taroDev) {
                args.put("dev", "0");
            }

            // The module name is null when commonInfo is missing, and it is passed through
            // handNullData before it goes into the map.
            final String moduleName = loadedSuccess.commonInfo == null ? null : loadedSuccess.commonInfo.moduleName;
            args.put("moduleName", ReportUtils.handNullData(moduleName));

            if (loadedSuccess.commonInfo != null) {
                TaroBundleMeta meta = loadedSuccess.commonInfo.bundleMeta;
                if (meta != null) {
                    args.put("bundleId", ReportUtils.handNullData(meta.getId()));
                    args.put("bundleVersion", ReportUtils.handNullData(loadedSuccess.commonInfo.bundleMeta.getVersion()));
                }
            }

            final BizMonitorParam monitorParam = new BizMonitorParam();
            monitorParam.bizId = "405";
            monitorParam.eventName = "taro_load_success";
            final String pageName = (loadedSuccess.commonInfo == null) ? "Taro" : loadedSuccess.commonInfo.moduleName;
            monitorParam.page = ReportUtils.handNullData(pageName);
            JDReportInterface.reportCustomData(JdSdk.getInstance().getApplicationContext(), monitorParam, args);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void reportPerformance(TaroPerformanceData performanceData) {
        // The whole report is skipped unless the taro, performance and report switch is on,
        // independently of isPerformanceReport.
        if (!ConfigSwitch.isEnabled("taro", "performance", "report", "0", "1")) {
            return;
        }

        if (OKLog.E) {
            JDJSON.toJSONString(performanceData);
        }

        try {
            HashMap<String, String> args = new HashMap<>();
            args.put("traceId", String.valueOf(performanceData.traceId));
            args.put("sdkVersion", TaroAppContext.getSDKVersion());

            final String moduleName = performanceData.commonInfo == null ? null : performanceData.commonInfo.moduleName;
            args.put("moduleName", ReportUtils.handNullData(moduleName));
            args.put("time", ReportUtils.handNullData(String.valueOf(performanceData.time)));
            args.put("totalDuration", ReportUtils.handNullData(String.valueOf(performanceData.totalDuration)));
            if (!TaroAppContext.INSTANCE.taroDev) {
                args.put("dev", "0");
            }
            List<TaroPerformanceData.PerformanceEntry> entryByName;

            // Only the first entry with each name is used, and its end time, startTime plus
            // duration, is reported; for example, start 120 with duration 30 gives ce as "150". A
            // key is left out when no entry carries that name.
            entryByName = performanceData.getEntryByName("CreateEngine");
            if (null != entryByName && !entryByName.isEmpty()) {
                final TaroPerformanceData.PerformanceEntry entry = entryByName.get(0);
                if (null != entry) {
                    args.put("ce", ReportUtils.handNullData(String.valueOf(entry.startTime + entry.duration)));
                }
            }

            entryByName = performanceData.getEntryByName("CreateView");
            if (null != entryByName && !entryByName.isEmpty()) {
                final TaroPerformanceData.PerformanceEntry entry = entryByName.get(0);
                if (null != entry) {
                    args.put("cv", ReportUtils.handNullData(String.valueOf(entry.startTime + entry.duration)));
                }
            }

            entryByName = performanceData.getEntryByName("FirstContentfulPaint");
            if (null != entryByName && !entryByName.isEmpty()) {
                final TaroPerformanceData.PerformanceEntry entry = entryByName.get(0);
                if (null != entry) {
                    // First contentful paint is a point in time, so only its start time is
                    // reported.
                    args.put("fcp", ReportUtils.handNullData(String.valueOf(entry.startTime)));
                }
            }

            entryByName = performanceData.getEntryByName("CacheDataRender");
            if (null != entryByName && !entryByName.isEmpty()) {
                final TaroPerformanceData.PerformanceEntry entry = entryByName.get(0);
                if (null != entry) {
                    args.put("cdr", ReportUtils.handNullData(String.valueOf(entry.startTime + entry.duration)));
                }
            }

            entryByName = performanceData.getEntryByName("RealDataRender");
            if (null != entryByName && !entryByName.isEmpty()) {
                final TaroPerformanceData.PerformanceEntry entry = entryByName.get(0);
                if (null != entry) {
                    args.put("rdr", ReportUtils.handNullData(String.valueOf(entry.startTime + entry.duration)));
                }
            }

            // Both the start and the end are reported for the request; for example, start 200 with
            // duration 80 gives ars 200 and are 280.
            entryByName = performanceData.getEntryByName("ApiRequest");
            if (null != entryByName && !entryByName.isEmpty()) {
                final TaroPerformanceData.PerformanceEntry entry = entryByName.get(0);
                if (null != entry) {
                    args.put("ars", ReportUtils.handNullData(String.valueOf(entry.startTime)));
                    args.put("are", ReportUtils.handNullData(String.valueOf(entry.startTime + entry.duration)));
                }
            }

            entryByName = performanceData.getEntryByName("NonFirstScreenDataRender");
            if (null != entryByName && !entryByName.isEmpty()) {
                final TaroPerformanceData.PerformanceEntry entry = entryByName.get(0);
                if (null != entry) {
                    args.put("nfsdr", ReportUtils.handNullData(String.valueOf(entry.startTime + entry.duration)));
                }
            }

            if (performanceData.commonInfo != null) {
                TaroBundleMeta meta = performanceData.commonInfo.bundleMeta;
                if (meta != null) {
                    args.put("bundleId", ReportUtils.handNullData(meta.getId()));
                    args.put("bundleVersion", ReportUtils.handNullData(performanceData.commonInfo.bundleMeta.getVersion()));
                }
            }

            // The full entry list is serialized here, including repeated names that the
            // single-value keys above ignore.
            String entriesJson = entriesToJson(performanceData.items);
            args.put("entries", ReportUtils.handNullData(entriesJson));

            final BizMonitorParam monitorParam = new BizMonitorParam();
            monitorParam.bizId = "407";
            monitorParam.eventName = "taro_performance";
            // The page falls back to "Taro" only when commonInfo is missing; a null module name is
            // handled by handNullData.
            final String pageName = (performanceData.commonInfo == null) ? "Taro" : performanceData.commonInfo.moduleName;
            monitorParam.page = ReportUtils.handNullData(pageName);
            JDReportInterface.reportCustomData(JdSdk.getInstance().getApplicationContext(), monitorParam, args);
        } catch (Exception ignored) {
        }
    }

    /**
     * Does nothing here, because real-data render timing is sent only as the RealDataRender entry
     * in reportPerformance.
     */
    @Override
    public void reportRealDataRender(TaroPerformanceData realDataRender) {
        // empty
    }
}
