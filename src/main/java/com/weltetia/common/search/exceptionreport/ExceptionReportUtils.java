/*
 * Sends business monitoring records built from ExceptionReportEntity to
 * JDReportInterface.reportCustomData, and formats stack traces as text. reportCustomData sends at
 * once on the caller's thread with no checks. reportException first checks the required fields and
 * a downgrade switch for each error code, then posts the send to a background pool. Both paths end
 * in sendCustomData, which copies the entity into a BizMonitorParam and a string map.
 */
package com.weltetia.common.search.exceptionreport;

import android.text.TextUtils;

import com.jd.framework.json.JDJSON;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.sdk.threadpool.ThreadManager;

import java.util.HashMap;

import performance.jd.jdreportperformance.JDReportInterface;
import performance.jd.jdreportperformance.bizmonitor.BizMonitorParam;

public class ExceptionReportUtils {
    public static String JD_SEARCH_MONITOR = "jd_search_monitor";
    /**
     * 搜索  数据上报 bizId
     */

    public static String SEARCH_BIZ_ID_CODE = "70";

    public static void reportCustomData(ExceptionReportEntity entity) {
        sendCustomData(entity);
    }


    /**
     * Example: moduleKey M and error code "500" read key "isDowngradeExceptionReport-500" in
     * module M with default "0"; "1" suppresses the report.
     */
    private static boolean isDowngradeExceptionReport(String moduleKey, String resultErrorCode) {
        String key = "isDowngradeExceptionReport-" + resultErrorCode;
        String Config = JDMobileConfig.getInstance().getConfig(moduleKey, key, key, "0");//默认不开启
        return TextUtils.equals(Config, "1");
    }


    /**
     * 获取当前线程堆栈信息
     */
    public static String getCurrentThreadStackTrace() {
        //获取当前线程的所有堆栈信息
        StackTraceElement[] stackTraceElements;
        try {
            // A failure while reading the trace yields "" instead of throwing.
            stackTraceElements = Thread.currentThread().getStackTrace();
        } catch (Exception d) {
            return "";
        }
        return getStackTraceElementString(stackTraceElements);
    }


    /**
     * 获取异常堆栈信息
     *
     * @param e 异常
     * @return 异常堆栈信息
     */
    public static String getExceptionDetails(Exception e) {
        // Unlike the method in ExceptionBuryPointUtil, this returns "" rather than "null" for
        // every missing case.
        if (e == null) {
            return "";
        }
        // 获取异常堆栈信息
        StackTraceElement[] stackTrace;
        try {
            stackTrace = e.getStackTrace();
        } catch (Exception d) {
            return "";
        }
        return getStackTraceElementString(stackTrace);
    }


    /**
     * Returns "" for a null or empty array; otherwise frames are joined by newlines as
     * Class.method(File:line), and null frames are skipped.
     */
    public static String getStackTraceElementString(StackTraceElement[] stackTrace) {

        if (stackTrace == null) {
            return "";
        }
        if (stackTrace.length == 0) {
            return "";
        }
        StringBuilder details = new StringBuilder();
        for (int i = 0; i < stackTrace.length; i++) {
            StackTraceElement element = stackTrace[i];
            if (element != null) {
                if (i > 0) {
                    details.append("\n");
                }
                details.append(element.getClassName()).append(".").append(element.getMethodName())
                        .append("(").append(element.getFileName()).append(":").append(element.getLineNumber()).append(")");
            }
        }
        // 返回异常堆栈详情
        return details.toString();
    }

    /**
     * 自定义数据上报
     * 数据上报
     */
    private static void sendCustomData(ExceptionReportEntity entity) {
        // entity must be non-null: reportCustomData passes it through unchecked.
        BizMonitorParam bizMonitorParam = new BizMonitorParam();
        bizMonitorParam.bizId = entity.bizId;
        bizMonitorParam.eventName = entity.eventName;
        bizMonitorParam.page = entity.pageSimpleName;

        HashMap<String, String> customData = new HashMap<>(16);
        // The business fields are copied as they are, null values included; jsonString is the only
        // key given a "" default.
        customData.put("errorCode", entity.errorCode);
        customData.put("errorMsg", entity.errorMsg);
        customData.put("firstBusiness", entity.firstBusiness);
        customData.put("secondBusiness", entity.secondBusiness);
        customData.put("thirdBusiness", entity.thirdBusiness);
        customData.put("fourthBusiness", entity.fourthBusiness);
        customData.put("fifthBusiness", entity.fifthBusiness);


        JDJSON obj = entity.businessData;
        if (obj != null) {
            customData.put("jsonString", obj.toJSONString());
        } else {
            customData.put("jsonString", "");
        }


        JDReportInterface.reportCustomData(JdSdk.getInstance().getApplicationContext(), bizMonitorParam, customData);
    }


    /**
     * 自定义数据上报
     * 数据上报
     */
    public static void reportException(ExceptionReportEntity entity) {
        if (entity == null) {
            return;
        }
        // bizId, eventName and the result error code must all be non-empty, or nothing is sent.
        if (TextUtils.isEmpty(entity.bizId)) {
            return;
        }
        if (TextUtils.isEmpty(entity.eventName)) {
            return;
        }
        if (TextUtils.isEmpty(entity.getResultErrorCode())) {
            return;
        }
        if (isDowngradeExceptionReport(entity.moduleKey, entity.getResultErrorCode())) {
            return;
        }
        // 异步上报
        ThreadManager.light().post(() -> sendCustomData(entity));
    }
}
