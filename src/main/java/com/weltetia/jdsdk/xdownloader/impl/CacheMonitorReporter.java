/*
 * Builds string-keyed parameter maps about offline cache use and sends them to the performance
 * reporter as custom monitor events. reportHitRate, reportRemovedResource and reportResourceError
 * each fill a HashMap from a bean, a TaskEntry or a TaskError. Each then sends the map under its
 * own bizId and event name, but only while JCache.Holder.INSTANCE.downloadConfig is non-null. Any
 * Throwable from sending is swallowed, so a report never fails its caller. buildReportParams only
 * builds and returns a map for a download result and sends nothing. Both the hit-rate map and the
 * download map read the nqe value from the HTTP engine's weak network detector.
 */
package com.weltetia.jdsdk.xdownloader.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.weltetia.app.mall.performance.PerformanceReporter;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.network.JDHttpTookit;
import com.weltetia.jdsdk.network.performance.Metrics;
import com.weltetia.jdsdk.network.toolbox.HttpError;
import com.weltetia.jdsdk.network.toolbox.HttpResponse;
import com.weltetia.jdsdk.xdownloader.JCache;
import com.weltetia.jdsdk.xdownloader.protocol.TaskEntry;
import com.weltetia.sdk.oklog.OKLog;

import pagetype.TaskError;

import java.util.HashMap;

/**
 * Cache统一监控系统、上报类
 */
public final class CacheMonitorReporter {
    /**
     * Stamps endTime itself, so the caller must already have set startTime and the counts. cost is
     * endTime minus startTime: a startTime of 1000 and a current time of 1250 give cost "250".
     * Keys for an empty url, microApp or bizCode are left out, while the two counts, the cached
     * flag and cacheMode are always sent as strings.
     */
    public static void reportHitRate(CacheAvailableBean bean) {
        bean.endTime = System.currentTimeMillis();
        if (OKLog.D) {
            bean.toString();
        }
        HashMap<String, String> reportParams = new HashMap<>();
        if (!TextUtils.isEmpty(bean.url)) {
            reportParams.put("url", bean.url);
        }
        if (!TextUtils.isEmpty(bean.microApp)) {
            reportParams.put("microApp", bean.microApp);
        }
        if (!TextUtils.isEmpty(bean.bizCode)) {
            reportParams.put("bizCode", bean.bizCode);
        }
        reportParams.put("fetchCnt", String.valueOf(bean.fetchCount));
        reportParams.put("hitCnt", String.valueOf(bean.hitCount));
        reportParams.put("isCache", String.valueOf(bean.cached));
        reportParams.put("cacheMode", String.valueOf(bean.cacheMode));
        reportParams.put("cost", String.valueOf(bean.endTime - bean.startTime));
        //获取当前的网络状态
        String nqeType = JDHttpTookit.getEngine().getWeakNetworkDetector() != null ? JDHttpTookit.getEngine().getWeakNetworkDetector().getNqeType() : "unknown";
        // When getWeakNetworkDetector() returns null, the nqe entry is "unknown" rather than
        // missing.
        reportParams.put("nqe", nqeType);
        // Until the downloader config is loaded no event is sent, and the map built above is
        // simply dropped.
        if (JCache.Holder.INSTANCE.downloadConfig != null) {
            // Any Throwable from building or sending the event is swallowed, so a reporting
            // failure never reaches the cache code that called this.
            try {
                performance.jd.jdreportperformance.bizmonitor.BizMonitorParam monitorParam = new performance.jd.jdreportperformance.bizmonitor.BizMonitorParam();
                monitorParam.bizId = "306";
                monitorParam.eventName = "JCacheHitRate";
                PerformanceReporter.reportCustomData(JdSdk.getInstance().getApplicationContext(), monitorParam, reportParams);
            } catch (Throwable ignore) {

            }
        }
    }

    /**
     * Unlike reportHitRate, this always sends every key: a null or empty field in the entry goes
     * out as an empty string, so all eight keys appear in each removal event.
     */
    public static void reportRemovedResource(TaskEntry entry) {
        HashMap<String, String> reportParams = new HashMap<>();

        String resourceId = entry.resourceId;
        if (TextUtils.isEmpty(entry.resourceId)) {
            resourceId = "";
        }
        String cdnUrl = entry.cdnUrl;
        if (TextUtils.isEmpty(entry.cdnUrl)) {
            cdnUrl = "";
        }
        String md5 = entry.md5;
        if (TextUtils.isEmpty(entry.md5)) {
            md5 = "";
        }
        String version = entry.version;
        if (TextUtils.isEmpty(entry.version)) {
            version = "";
        }
        String build = entry.build;
        if (TextUtils.isEmpty(entry.build)) {
            build = "";
        }
        String bizCode = entry.bizCode;
        if (TextUtils.isEmpty(entry.bizCode)) {
            bizCode = "";
        }
        String domain = entry.domain;
        if (TextUtils.isEmpty(entry.domain)) {
            domain = "";
        }
        String microApp = entry.microApp;
        if (TextUtils.isEmpty(entry.microApp)) {
            microApp = "";
        }

        reportParams.put("resourceId", resourceId);
        reportParams.put("cdnUrl", cdnUrl);
        reportParams.put("md5", md5);
        reportParams.put("version", version);
        reportParams.put("build", build);
        reportParams.put("bizCode", bizCode);
        reportParams.put("domain", domain);
        reportParams.put("microApp", microApp);

        if (JCache.Holder.INSTANCE.downloadConfig != null) {
            try {
                performance.jd.jdreportperformance.bizmonitor.BizMonitorParam monitorParam = new performance.jd.jdreportperformance.bizmonitor.BizMonitorParam();
                monitorParam.bizId = "452";
                monitorParam.eventName = "JCacheRemoveResource";
                PerformanceReporter.reportCustomData(JdSdk.getInstance().getApplicationContext(), monitorParam, reportParams);
            } catch (Throwable ignore) {

            }
        }
    }

    /**
     * An empty errorCode skips reporting entirely. When the error has no task, the event sets
     * NullResourceInfo to "1", uses error.title as cdnUrl and errorCode as microApp. When it has a
     * task, fields are added only if resourceId, cdnUrl or md5 is missing, and microApp then comes
     * from the entry instead of errorCode.
     */
    public static void reportResourceError(String errorCode, TaskError error) {
        if (TextUtils.isEmpty(errorCode)) {
            return;
        }
        HashMap<String, String> reportParams = new HashMap<>();
        TaskEntry entry = error.task;
        // Because of the early return above, this always yields errorCode at this point.
        String microAppAttr = !TextUtils.isEmpty(errorCode) ? errorCode : "";
        if (entry == null) {
            reportParams.put("NullResourceInfo", "1");
            reportParams.put("cdnUrl", error.title);
            reportParams.put("microApp", microAppAttr);
        } else {
            //resourceId、cdnUrl、md5 任一为空时才会进行上报
            if (TextUtils.isEmpty(entry.resourceId) || TextUtils.isEmpty(entry.cdnUrl) || TextUtils.isEmpty(entry.md5)) {
                String resourceId = TextUtils.isEmpty(entry.resourceId) ? "" : entry.resourceId;
                String cdnUrl = TextUtils.isEmpty(entry.cdnUrl) ? "" : entry.cdnUrl;
                String md5 = TextUtils.isEmpty(entry.md5) ? "" : entry.md5;
                String version = TextUtils.isEmpty(entry.version) ? "" : entry.version;
                String build = TextUtils.isEmpty(entry.build) ? "" : entry.build;
                String bizCode = TextUtils.isEmpty(entry.bizCode) ? "" : entry.bizCode;
                String domain = TextUtils.isEmpty(entry.domain) ? "" : entry.domain;
                microAppAttr = TextUtils.isEmpty(entry.microApp) ? "" : entry.microApp;

                reportParams.put("NullResourceInfo", "0");
                reportParams.put("resourceId", resourceId);
                reportParams.put("cdnUrl", cdnUrl);
                reportParams.put("md5", md5);
                reportParams.put("version", version);
                reportParams.put("build", build);
                reportParams.put("bizCode", bizCode);
                reportParams.put("domain", domain);
                reportParams.put("microApp", microAppAttr);
            }
        }

        // When the entry has resourceId, cdnUrl and md5 all set, nothing was added to the map, so
        // the isEmpty check stops a complete entry from producing an event.
        if (JCache.Holder.INSTANCE.downloadConfig != null && !reportParams.isEmpty()) {
            try {
                performance.jd.jdreportperformance.bizmonitor.BizMonitorParam monitorParam = new performance.jd.jdreportperformance.bizmonitor.BizMonitorParam();
                monitorParam.bizId = "453";
                monitorParam.eventName = "JCacheExtremeError";
                PerformanceReporter.reportCustomData(JdSdk.getInstance().getApplicationContext(), monitorParam, reportParams);
            } catch (Throwable ignore) {

            }
        }
    }

    /**
     * Returns the map for the caller to send. isSuccess becomes "1" or "0". microApp is stored
     * under the key "bizCode" and bizCode under "resourceId". errCode starts as "-1", is replaced
     * by the HttpError's response code, and is replaced again by the response's status code when a
     * response is present. So a call with an error code of 0 and a status of 404 ends with "404".
     */
    public static HashMap buildReportParams(boolean isSuccess, String url, String microApp, String bizCode, HttpResponse response, HttpError error) {
        HashMap<String, String> reportParams = new HashMap<>();
        reportParams.put("isSuccess", isSuccess ? "1" : "0");
        if (!TextUtils.isEmpty(url)) {
            reportParams.put("url", url);
        }
        if (!TextUtils.isEmpty(microApp)) {
            reportParams.put("bizCode", microApp);
        }
        if (!TextUtils.isEmpty(bizCode)) {
            reportParams.put("resourceId", bizCode);
        }
        reportParams.put("errCode", "-1");
        if (error != null) {
            String errType = "";
            String errMsg = "";
            // errType and errMsg come from the cause of the wrapped exception, not from the
            // exception itself; without a cause both stay empty strings.
            if (error.getException() != null && error.getException().getCause() != null) {
                errType = error.getException().getCause().getClass().getName();
                errMsg = error.getException().getCause().getMessage();
            }
            reportParams.put("errType", errType);
            reportParams.put("errMsg", errMsg);
            reportParams.put("errCode", String.valueOf(error.getResponseCode()));
        }
        if (response != null) {
            reportParams.put("errCode", String.valueOf(response.getStatusCode()));
        }
        //获取当前的网络状态
        String nqeType = JDHttpTookit.getEngine().getWeakNetworkDetector() != null ? JDHttpTookit.getEngine().getWeakNetworkDetector().getNqeType() : "unknown";
        reportParams.put("nqe", nqeType);
        //下载成功的时候
        if (isSuccess) {
            //网络指标一些相关的数据
            try {
                // Timing keys are added only on success and only with a non-null Metrics. Each
                // phase is end minus start: a dnsStart of 100 and a dnsEnd of 130 give
                // dnsLookupTime "30". A Throwable while reading metrics is swallowed, leaving the
                // base keys already in the map.
                if (response != null && response.getMetrics() != null) {
                    Metrics metrics = response.getMetrics();
                    String queueTime = String.valueOf(metrics.getQueueTime());
                    String dns = String.valueOf(metrics.dnsEnd - metrics.dnsStart);
                    String connect = String.valueOf(metrics.connectEnd - metrics.connectStart);
                    String sslHandshake = String.valueOf(metrics.secureConnectEnd - metrics.secureConnectStart);
                    String firstPackageTime = String.valueOf(metrics.getFirstPackageTime());
                    String requestBodyTime = String.valueOf(metrics.getRequestBodyTime());
                    //降级状态
                    String downgradeType = "obsolete";
                    // downgradeType stays "obsolete" when no downgrade type is recorded; otherwise
                    // it is the enum constant's name.
                    if (metrics.downGradeType != null) {
                        downgradeType = metrics.downGradeType.name();
                    }
                    String total = String.valueOf(metrics.getTotalTime());
                    reportParams.put("queueTime", queueTime);
                    reportParams.put("dnsLookupTime", dns);
                    reportParams.put("connectTime", connect);
                    reportParams.put("sslHandshake", sslHandshake);
                    reportParams.put("firstPackageTime", firstPackageTime);
                    reportParams.put("requestBodyTime", requestBodyTime);
                    reportParams.put("total", total);
                    reportParams.put("downgradeType", downgradeType);
                }
            } catch (Throwable ignore) {

            }
        }
        return reportParams;
    }

    /**
     * Mutable record that the caller fills during a cache lookup and passes to reportHitRate,
     * which sets endTime; its fields supply the keys of the hit-rate event.
     */
    public static final class CacheAvailableBean {
        public int cacheMode;
        public long startTime;
        public long endTime;
        public int fetchCount;//总请求cache的次数
        public int hitCount;//命中次数
        public String url;//业务侧url
        public String microApp;//微应用名称
        public String bizCode;
        public boolean cached;//是否使用离线包

        @NonNull
        @Override
        public final String toString() {
            // The duration is endTime minus startTime, so while endTime is still 0 the printed
            // value is the negative of startTime.
            return "JCacheAvailableBean{" +
                    "url='" + url + '\'' +
                    ", microApp='" + microApp + '\'' +
                    ", isCache=" + cached +
                    ", bizCode='" + bizCode + '\'' +
                    ", fetchCnt=" + fetchCount +
                    ", hitCnt=" + hitCount +
                    ", cacheMode=" + cacheMode +
                    ", 耗时=" + (endTime - startTime) + "ms" +
                    '}';
        }
    }
}//end CacheMonitorReporter
