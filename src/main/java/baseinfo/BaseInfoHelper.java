/*
 * Records calls that read configured sensitive fields and reports them in batches through the
 * exception-reporting channel. Remote config is read by loadConfig, which runs again on every
 * onConfigUpdate. It decides whether reporting is on, whether calls from callers whose names start
 * with "com.jd", "com.weltetia" or "android" are skipped, and which keys count. onInvokeMethod
 * queues a ReportItem tagged with the current activity and posts a task built from this helper
 * with a 3 second delay. flushReports drains the queue into one JSON array and hands it to
 * sendReport.
 */
package baseinfo;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.l;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONArray;
import com.jd.framework.json.JDJSONObject;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.app.mall.bundle.mobileConfig.JDMoblieConfigListener;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.network.toolbox.ExceptionReporter;
import com.weltetia.lib.lightlog.Logger;
import com.weltetia.sdk.baseinfo.AppForeBackgroundSwitchMonitor;
import com.weltetia.sdk.baseinfo.BaseInfo;
import com.weltetia.sdk.baseinfo.callbacks.InvokeCallback;
import com.weltetia.sdk.threadpool.ThreadManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;

/**
 * 敏感信息采集上报
 */
public final class BaseInfoHelper implements InvokeCallback, JDMoblieConfigListener {

    public final AtomicBoolean flushing = new AtomicBoolean();

    public final Logger logger = new Logger(JdSdk.getInstance().getBuildConfigDebug()).setFixedTag("BaseInfoHelper");

    /** 跳过京东SDK上报 */
    public boolean skipJdReport = true;
    /** 敏感项是否上报 */
    public boolean reportEnabled;
    /** 敏感项列表 */
    public HashSet<String> reportFields;

    /**
     * Filled by onInvokeMethod on any thread and emptied only by flushReports.
     */
    public final ConcurrentLinkedQueue<ReportItem> pendingItems = new ConcurrentLinkedQueue<>();
    /**
     * Zero-length array used purely as a monitor, so the drain loop in flushReports runs as one
     * block per caller.
     */
    public final byte[] queueLock = new byte[0];

    /**
     * Takes every queued item at the time of the call and sends them as a single report with
     * function id "call". Two flushes running together each get a disjoint set of items because
     * draining holds queueLock. An empty queue sends nothing.
     */
    public final void flushReports() {
        LinkedList<ReportItem> dataList = new LinkedList<>();
        // Adds still arriving from onInvokeMethod during the drain are picked up by this loop or
        // by a later flush, so no item is sent twice.
        synchronized (queueLock) {
            ReportItem item;
            while ((item = pendingItems.poll()) != null) {
                dataList.add(item);
            }
        }
        logger.d("dataList size:" + dataList.size());
        if (dataList.isEmpty())
            return;

        final JSONArray reportArray = new JSONArray();
        for (ReportItem next : dataList) {
            // Each item becomes an object with activity, key, caller and value, for example
            // {"activity":"","key":"k","caller":"c","value":null} when no activity was in front.
            final JDJSONObject dataItem = new JDJSONObject();
            dataItem.put("activity", next.activity);
            dataItem.put("key", next.key);
            dataItem.put("caller", next.caller);
            dataItem.put("value", next.value);
            reportArray.put(dataItem);
        }
        logger.d("report: " + reportArray);
        sendReport("call", reportArray.toString());
    }

    /**
     * Only an enableReport value of exactly "1" turns reporting on. Any other value sets
     * reportEnabled to false and returns before the other settings are read.
     */
    public final void loadConfig() {
        final Logger l = logger;
        try {
            String configVal = JDMobileConfig.getInstance().getConfig("BaseInfo", "config", "enableReport", "0");
            l.d("enableReport: " + configVal);
            if (!configVal.equals("1")) {
                this.reportEnabled = false;
                return;
            }

            // 跳过京东SDK上报
            configVal = JDMobileConfig.getInstance().getConfig("BaseInfo", "config", "skipReportJd", "1");
            // The default is "1", so skipping stays on unless the config holds some other value.
            this.skipJdReport = "1".equals(configVal);

            String reportFieldsConfig = JDMobileConfig.getInstance().getConfig("BaseInfo", "config", "reportFields", "");
            if (l.isEnableLog()) {
                l.d("BaseInfoMobileConfig - report : " + reportFieldsConfig);
            }
            // An empty field list returns without touching reportEnabled or reportFields, so they
            // keep whatever an earlier load set.
            if (TextUtils.isEmpty(reportFieldsConfig))
                return;

            HashSet<String> fields = new HashSet<>();

            // reportFields must be a JSON array of strings. For example, ["a","b"] gives the set
            // {a, b}. A parse error is caught below and leaves the previous set in place, although
            // skipJdReport has already been updated.
            JDJSONArray configArray = JDJSON.parseArray(reportFieldsConfig);
            for (int i = 0; i < configArray.size(); i ++) {
                String string = configArray.getString(i);
                fields.add(string);
            }
            reportFields = fields; // 替换为新配置
            // Within this method reportEnabled turns true only after a set has been assigned, so
            // the contains check in onInvokeMethod does not meet a null set on this path.
            reportEnabled = true;
        } catch (Exception e) {
            l.e("BaseInfoHelper", "", e);
        }
    }

    /**
     * Builds a fixed-format record with errCode "831" and errType "3", a microsecond timestamp,
     * and the payload under postData. Failures are logged and not rethrown.
     */
    public final void sendReport(String functionId, String postData) {
        try {
            final HashMap<String, String> report = new HashMap<>();
            report.put("errCode", "831");
            report.put("function", functionId);
            report.put("postData", postData);
            report.put("occurTime", ExceptionReporter.getCurrentMicrosecond());
            report.put("errType", "3");
            ExceptionReporter.sendExceptionData(JdSdk.getInstance().getApplication(), report);
        } catch (Exception e) {
            logger.e(e);
        }
    }

    @Override
    public final void onConfigUpdate() {
        loadConfig();
    }

    @Override
    public final void onInvokeMethod(@NonNull String key, @NonNull String caller, String value) {
        if (!reportEnabled)
            return;

        try {
            if (skipJdReport && (caller.startsWith("com.jd") || caller.startsWith("com.weltetia") || caller.startsWith("android")))
                return;
            // 当前为子进程
            if (!BaseInfo.isMainProcess())
                return;

            if (reportFields.contains(key)) {
                final Activity cur = AppForeBackgroundSwitchMonitor.getCurrentActivity();
                // With no current activity the item carries an empty name, not null.
                final String activityName = cur == null ? "" : cur.getClass().getName();
                final ReportItem item = new ReportItem();
                item.activity = activityName;
                item.key = key;
                item.caller = caller;
                item.value = value;
                pendingItems.add(item);

                ThreadManager.light().postDelay(new l(this, 7), 3000L);
            }
        } catch (Exception e) {
            logger.e(e);
        }
    }

    /**
     * The instance is created when INSTANCE is first read, by the JVM's class initialization.
     */
    public static final class InstanceHolder {
        public static final BaseInfoHelper INSTANCE = new BaseInfoHelper();
    }

    /**
     * One queued sensitive-field call, turned into one JSON object by flushReports.
     */
    public static final class ReportItem {
        public String key;
        public String activity;
        public String caller;
        public String value;
    }
}
