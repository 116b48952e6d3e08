package com.weltetia.common.web.managers;

import android.content.Context;

import com.weltetia.jdsdk.JdSdk;
import com.weltetia.sdk.threadpool.ThreadManager;

import org.json.JSONObject;

import java.util.HashMap;

import performance.jd.jdreportperformance.JDReportInterface;

/**
 * Sends web performance records through the performance reporter: the record's data fields plus
 * its extra fields as one JSON field "extraInfo".
 */
public final class WebPerfManager {
    private static final WebPerfManager INSTANCE = new WebPerfManager();

    public static WebPerfManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param immediately send on the calling thread; otherwise on the light pool
     */
    public void reportRecord(WebPerformance record, boolean immediately) {
        if (record == null) {
            return;
        }
        final HashMap<String, String> map = new HashMap<>(record.data);
        map.put("startTime", String.valueOf(record.startTime));
        if (!record.extra.isEmpty()) {
            map.put("extraInfo", new JSONObject(record.extra).toString());
        }
        final Context context = JdSdk.getInstance().getApplicationContext();
        if (immediately) {
            JDReportInterface.sendData(context, map);
        } else {
            ThreadManager.light().post(() -> JDReportInterface.sendData(context, map));
        }
    }
}
