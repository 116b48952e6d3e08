package com.weltetia.web.sdk.adapter;

import android.content.Context;

import java.util.HashMap;

/**
 * The app's reporter for the web core ("dong_core_report_adapter"): errors, data, custom
 * monitor events and throwables.
 */
public abstract class DongCoreReportAdapter implements IDongAdapter {

    public abstract void reportDongErrorData(Context context, HashMap<String, String> value);

    public abstract void reportDongData(Context context, HashMap<String, String> value);

    public abstract void reportDongCustomData(Context context, DongMonitorParam param, HashMap<String, String> custom);

    public abstract void reportDongThrowable(String logTag, String msg);

    /** What a custom monitor event is about. */
    public static class DongMonitorParam {
        public String bizId;
        public String eventName;
        public String page;
    }
}
