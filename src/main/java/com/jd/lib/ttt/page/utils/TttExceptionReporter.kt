/*
 * Sends error reports through two channels. reportException builds a fixed-code map for
 * ExceptionReporter, and reportTTTException sends a business-monitor record through
 * JDReportInterface. Both turn null strings into "" before storing them in the map. Both catch
 * every Throwable and only print it, so a failed report never reaches the caller.
 */
package com.jd.lib.ttt.page.utils

import com.weltetia.jdsdk.JdSdk
import com.weltetia.jdsdk.network.toolbox.ExceptionReporter

import performance.jd.jdreportperformance.JDReportInterface
import performance.jd.jdreportperformance.bizmonitor.BizMonitorParam
import java.util.Locale

/**
 * 异常上报
 * */
object TttExceptionReporter {
    /**
     * @function 对应的function
     * @exception 对应的exception
     * @errMsg 对应的errMsg
     * @url 对应的url
     */
    fun reportException(function: String, exception: String?, errMsg: String?, url: String?, reserved1: String? = "") {
        try {
            val data = HashMap<String, String>()
            data["function"] = function
            // Seconds with six decimals. Locale.US keeps "." as the separator, for example 1234 ms
            // becomes "1.234000".
            data["occurTime"] = String.format(Locale.US, "%.6f", System.currentTimeMillis() / 1000.0)
            // errCode and errType are the same fixed values on every report; only function,
            // exception, url, errMsg and reserved1 vary.
            data["errCode"] = "966"
            data["errType"] = "2"
            data["exception"] = exception ?: ""
            data["url"] = url ?: ""
            data["errMsg"] = errMsg ?: ""
            data["reserved1"] = reserved1 ?: ""
            ExceptionReporter.sendExceptionData(JdSdk.getInstance().getApplication(), data)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * 业务监控上报
     *
     * @param type
     * @param info
     * @param url
     * @param mTabId
     */
    fun reportTTTException(type: String, info: String?, url: String?, mTabId: String?) {
        try {
            val bizMonitorParam = BizMonitorParam()
            // Fixed bizId and page tag every record from this method; the caller supplies only
            // type, info, url and mTabId.
            bizMonitorParam.bizId = "239"
            bizMonitorParam.page = "TTTMultiPage"
            val data = HashMap<String, String>()
            data["exception_type"] = type
            data["exception_info"] = info ?: ""
            data["url"] = url ?: ""
            data["mTabId"] = mTabId ?: ""
            JDReportInterface.reportCustomData(JdSdk.getInstance().getApplicationContext(), bizMonitorParam, data)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }
}
