package com.weltetia.common.recommend;

import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.network.toolbox.ExceptionReporter;
import com.weltetia.sdk.jdcrashreport.JdCrashReport;

import java.util.HashMap;
import java.util.Map;

/**
 * Client-side monitoring of the recommend feed: caught exceptions go to the crash report, named
 * events with their fields go to the exception report.
 */
public class RecommendClientMonitoring {
    public static final String RECOMMEND_TAB_URL_LOAD_FAIL = "recommend_tab_url_load_fail";
    public static final String RECOMMEND_TAB_URL_NULL = "recommend_tab_url_null";
    private static final String MODULE = "recommend";

    private final String event;
    private final Map<String, ?> fields;

    private RecommendClientMonitoring(String event, Map<String, ?> fields) {
        this.event = event;
        this.fields = fields;
    }

    public static void catchExceptionReport(Throwable e) {
        if (e != null) {
            JdCrashReport.postCaughtException(e, MODULE);
        }
    }

    public static RecommendClientMonitoring build(String event, Map<String, ?> fields) {
        return new RecommendClientMonitoring(event, fields);
    }

    /** Sends the event; field values are sent as strings. */
    public void post() {
        HashMap<String, String> map = new HashMap<>();
        map.put("function", MODULE);
        map.put("errCode", event);
        if (fields != null) {
            for (Map.Entry<String, ?> entry : fields.entrySet()) {
                map.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        try {
            ExceptionReporter.sendExceptionData(JdSdk.getInstance().getApplication(), map);
        } catch (Throwable ignored) {
            // monitoring must never break the feed
        }
    }
}
