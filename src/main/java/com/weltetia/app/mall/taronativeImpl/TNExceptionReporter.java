/*
 * Converts a TaroNative ErrorReport into a string map and sends it through
 * JDReportInterface.reportCustomData as custom monitor data with bizId "4". Empty text fields are
 * replaced by "unknown", and the exception is rendered as its stack trace text. Any Exception
 * along the way is swallowed, so handle does not throw it back to the framework.
 */
package com.weltetia.app.mall.taronativeImpl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.image.live.ErrorReport;

import com.jd.taronative.api.TaroNative;
import com.jd.taronative.api.interfaces.exception.IExceptionHandler;
import com.weltetia.jdsdk.JdSdk;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.HashMap;

import performance.jd.jdreportperformance.JDReportInterface;
import performance.jd.jdreportperformance.bizmonitor.BizMonitorParam;

public final class TNExceptionReporter implements IExceptionHandler {
    private static final String defaultErrorDesc = "unknown";

    /**
     * Null or empty input becomes "unknown" and anything else is returned as is; for example, ""
     * gives "unknown" and "E1" stays "E1".
     */
    public static String defaultIfEmpty(String content) {
        return TextUtils.isEmpty(content) ? defaultErrorDesc : content;
    }

    @Override
    public void handle(@NonNull ErrorReport errorReport) {
        try {
            String exceptionContent = null;
            if(errorReport.errorInfo != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PrintWriter buffers internally, so the flush is what moves the trace into the
                // byte stream before toString reads it.
                PrintWriter pw = new PrintWriter(baos);
                errorReport.errorInfo.printStackTrace(pw);
                pw.flush();
                exceptionContent= baos.toString();
                baos.close();
                pw.close();
            }


            // type, tnVersion, container_type and page_name go in unchanged and may be null, which
            // HashMap accepts. The other text fields pass through defaultIfEmpty first.
            HashMap<String, String > map = new HashMap<>();
            String type = errorReport.type;
            String module= errorReport.module;

            String msg = defaultIfEmpty(errorReport.errorMsg);
            String templateId = defaultIfEmpty(errorReport.templateId);
            String errorCode = String.valueOf(errorReport.code);
            String exception = defaultIfEmpty(exceptionContent);
            // The debug flag is sent as "1" or "0".
            String debug = TaroNative.INSTANCE.isDebug() ? "1" : "0";
            String sdkVersion = TaroNative.INSTANCE.getSdkVersion();

            String version = defaultIfEmpty(errorReport.version);
            String traceId = defaultIfEmpty(errorReport.traceId);

            String newArchitecture = defaultIfEmpty(errorReport.newArch);
            String containerType = errorReport.pageType;
            String pageName = errorReport.pageName;


            map.put("type", type);
            map.put("module", defaultIfEmpty(module) );
            map.put("errorMsg", msg);
            map.put("exception", exception);
            map.put("templateId", templateId);
            map.put("errorCode", errorCode);
            map.put("debug", debug);
            map.put("tnVersion", sdkVersion);
            map.put("traceId", traceId);
            map.put("version", version);
            map.put("newArchitecture", newArchitecture);
            map.put("container_type", containerType);
            map.put("page_name", pageName);

            // The extra entry is added only when extras exist, in their toString form.
            if(errorReport.extras != null) {
                map.put("extra", errorReport.extras.toString());
            }

            BizMonitorParam monitorParam = new BizMonitorParam();
            monitorParam.bizId = "4";

            // An empty event name falls back to "TaroNative".
            if(TextUtils.isEmpty(errorReport.eventName)) {
                monitorParam.eventName = "TaroNative";
            }  else {
                monitorParam.eventName = errorReport.eventName;
            }

            if(TextUtils.isEmpty(null)) {
                monitorParam.page = "TaroNative";
            } else {
                monitorParam.page = null;
            }
            

            JDReportInterface.reportCustomData(JdSdk.getInstance().getApplicationContext(),monitorParam, map );

        } catch (Exception ignored) {

        }
    }
}
