package com.weltetia.hybrid.plugins;

import android.content.Context;

import com.jd.libs.xwin.base.utils.ReportAdapter;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.mta.JDMtaUtils;
import com.weltetia.jdsdk.network.toolbox.ExceptionReporter;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The web container's reports: exceptions go to the app's exception reporter, the other data to
 * its analytics (event id "event_id", parameter "event_param" of the data, the keys that
 * ReportAdapter.getMtaData writes; the rest as extras).
 */
public class ReportAdapterImpl extends ReportAdapter {

    private static Context appContext() {
        return JdSdk.getInstance().getApplicationContext();
    }

    @Override
    public void sendExceptionMta(Map<String, String> data) {
        ExceptionReporter.sendExceptionData(appContext(), data);
    }

    @Override
    public void sendControlData(Map<String, String> data) {
        sendSys(appContext(), data);
    }

    @Override
    public void sendExposureData(Context context, HashMap<String, String> data, HashMap<String, String> extra) {
        JDMtaUtils.sendExposureDataWithExt(context != null ? context : appContext(), data.get("event_id"),
                data.get("event_param"), data.get("page_id"), data.get("page_name"), data.get("page_param"),
                data.get("json_param"), extra);
    }

    @Override
    public void sendPerformance(HashMap<String, String> data) {
        sendSys(appContext(), data);
    }

    @Override
    public void sendCustomData(Context context, Map<String, String> data) {
        if (data != null) {
            sendSys(context != null ? context : appContext(), data);
        }
    }

    @Override
    public void sendThrowable(Throwable throwable) {
        ExceptionReporter.reportExceptionToBugly(throwable);
    }

    /**
     * No log upload service in this app: nothing is sent and no log id is returned.
     */
    @Override
    public String uploadLogX(InputStream inputStream) {
        return "";
    }

    private static void sendSys(Context context, Map<String, String> data) {
        JDMtaUtils.sendSysData(context, data.get("event_id"), data.get("event_param"), data.get("event_func"),
                data.get("page_id"), data.get("page_name"), data.get("json_param"), data.get("page_param"), "", "",
                data, null);
    }
}
