/*
 * Turns an ExceptionBuryPointEntity into a flat string map and sends it through ExceptionReporter,
 * gated by a remote config switch keyed on the entity's errorMsg. getExceptionDetails separately
 * formats an exception's stack trace, one frame per line, for callers to store in an entity field.
 */
package com.weltetia.common.search.exceptionreport;

import android.text.TextUtils;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.network.toolbox.ExceptionReporter;

import java.util.HashMap;

public class ExceptionBuryPointUtil {

    /**
     * 页面异常数据上报
     */
    public static String SEARCH_ERROR_CODE = "973";

    /**
     * 是否开启数据上报
     */
    public static boolean isOpenExceptionReport(String url) {
        // Example: url "4000" reads key "isOpenExceptionReport_4000" in module "JDSearch" with
        // default "0"; only an exact "1" returns true.
        String openExceptionReport = "isOpenExceptionReport_" + url;
        String mobileMonitorSwitchValue = JDMobileConfig.getInstance().getConfig("JDSearch", openExceptionReport, openExceptionReport, "0");
        return TextUtils.equals(mobileMonitorSwitchValue, "1");
    }

    /**
     * Returns the literal text "null" for a null exception, an empty trace or a failure while
     * formatting; otherwise each frame reads Class.method(File:line).
     */
    public static String getExceptionDetails(Exception e) {
        if (e == null) {
            return "null";
        }
        try {
            // 获取异常堆栈信息
            StackTraceElement[] stackTrace = e.getStackTrace();
            if (stackTrace.length == 0) {
                return "null";
            }
            StringBuilder details = new StringBuilder();
            for (int i = 0; i < stackTrace.length; i++) {
                StackTraceElement element = stackTrace[i];
                // Null frames are skipped.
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
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "null";
    }

    /**
     * 数据上报
     */
    public static void reportException(ExceptionBuryPointEntity entity) {
        if (entity == null) {
            return;
        }
        // A true switch means skip, so the default "0" sends the report and "1" turns reporting
        // off for that errorMsg.
        if (isOpenExceptionReport(entity.errorMsg)) {
            return;
        }
        try {
            //异常上报
            HashMap<String, String> exceptionMap = new HashMap<>(16);
            // errCode and errType are always put, even when null; errMsg and httpResp become "0"
            // when empty; the remaining fields are added only when non-empty.
            exceptionMap.put("errCode", entity.errorCode);
            exceptionMap.put("errType", entity.errorType);
            exceptionMap.put("errMsg", TextUtils.isEmpty(entity.errorMsg) ? "0" : entity.errorMsg);
            exceptionMap.put("httpResp", TextUtils.isEmpty(entity.httpResp) ? "0" : entity.httpResp);
            if (!TextUtils.isEmpty(entity.exception)) {
                exceptionMap.put("exception", entity.exception);
            }
            if (!TextUtils.isEmpty(entity.url)) {
                exceptionMap.put("url", entity.url);
            }
            if (!TextUtils.isEmpty(entity.postData)) {
                exceptionMap.put("postData", entity.postData);
            }

            if (!TextUtils.isEmpty(entity.functionId)) {
                exceptionMap.put("function", entity.functionId);
            }
            // Filled in on every report from ExceptionReporter's clock, not from the entity.
            exceptionMap.put("occurTime", ExceptionReporter.getCurrentMicrosecond());
            if (!TextUtils.isEmpty(entity.reserved1)) {
                exceptionMap.put("reserved1", entity.reserved1);
            }
            if (!TextUtils.isEmpty(entity.reserved2)) {
                exceptionMap.put("reserved2", entity.reserved2);
            }
            if (!TextUtils.isEmpty(entity.reserved3)) {
                exceptionMap.put("reserved3", entity.reserved3);
            }

            // Sends on the caller's thread; any exception while building or sending is printed and
            // swallowed.
            ExceptionReporter.sendExceptionData(JdSdk.getInstance().getApplicationContext(), exceptionMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
