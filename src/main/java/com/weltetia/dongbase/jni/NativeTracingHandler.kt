/*
 * Forwards trace maps from native code to JDReportInterface, taking the report's bizId and event
 * name from four shared static BizMonitorParam slots chosen by report type and category. setConfig
 * fills those slots from DragonReportConfig entries. onTrace copies whatever the slots hold at
 * call time into a fresh param, so setConfig must run first for reports to carry the configured
 * ids.
 */
package com.weltetia.dongbase.jni

import androidx.annotation.Keep

import com.weltetia.dongbase.DragonReportConfig
import com.weltetia.dongbase.jni_zero.CalledByNative
import com.weltetia.dongbase.jni_zero.JNINamespace
import com.weltetia.dongbase.utils.ContextUtils

import java.util.HashMap
import java.util.Locale

import performance.jd.jdreportperformance.JDReportInterface
import performance.jd.jdreportperformance.bizmonitor.BizMonitorParam

@Keep
@JNINamespace("joy::js")
class NativeTracingHandler {
    companion object {
        /**
         * These slots are shared by all callers; setConfig writes them and onTrace only reads
         * them.
         */
        @JvmField
        var errorParam: BizMonitorParam = BizMonitorParam()
        @JvmField
        var performanceParam: BizMonitorParam = BizMonitorParam()
        @JvmField
        var workerErrorParam: BizMonitorParam = BizMonitorParam()
        @JvmField
        var workerPerformanceParam: BizMonitorParam = BizMonitorParam()

        @Keep
        @JvmStatic
        @CalledByNative
        fun onTrace(type: Int, data: Map<String, String>?) {
            // A null or empty map is dropped silently, with no log and no report.
            if (data != null && data.isNotEmpty()) {
                if (ContextUtils.isDebug()) {
                    NativeLogHandler.log(android.util.Log.INFO,  "--------上报的数据类型:$type, 上报内容--------")
                    for (entry in data.entries) {
                        val key: String = entry.key
                        val value: String = entry.value
                        NativeLogHandler.log(android.util.Log.INFO,  "上报的数据列表为:" + String.format(
                                Locale.US,
                                "key:%s,value:%s",
                                key,
                                value
                            )
                        )
                    }
                    NativeLogHandler.log(android.util.Log.INFO,  "--------上报的数据类型:$type, 上报内容--------")
                }
                // The debug logging above still happens even when this early return skips the
                // report.
                if (!ContextUtils.isInitialized()) {
                    return
                }

                val context = ContextUtils.getApplicationContext()
                val param = BizMonitorParam()

                // Only the exact value "worker" selects the worker slots; a missing or different
                // category uses the main ones.
                val isWorker = "worker" == data["category"]
                // -1: error report, 0: performance report
                when (type) {
                    -1 -> {
                        if (!isWorker) {
                            param.bizId = errorParam.bizId
                            param.eventName = errorParam.eventName
                        } else {
                            // Worker slots replace null fields with empty strings, while the main
                            // slots are copied as they are.
                            param.bizId = workerErrorParam.bizId?:""
                            param.eventName = workerErrorParam.eventName?:""
                        }
                    }
                    0 -> {
                        if (!isWorker) {
                            param.bizId = performanceParam.bizId
                            param.eventName = performanceParam.eventName
                        } else {
                            param.bizId = workerPerformanceParam.bizId?:""
                            param.eventName = workerPerformanceParam.eventName?:""
                        }
                    }
                    else -> {}
                }
                // Types other than -1 and 0 still reach this call, with the fresh param left
                // unfilled. The map must be a java.util.HashMap, or the cast throws
                // ClassCastException.
                JDReportInterface.reportCustomData(context, param, data as HashMap<String, String>)
            }
        }

        @JvmStatic
        fun setConfig(configs: Map<String, DragonReportConfig>): Boolean {
            // Both "error" and "perf" are required; if either is missing, this returns false and
            // changes nothing. Example: keys error, perf and worker_perf return true and leave the
            // worker error slot at its previous values.
            if(configs.containsKey("error") and configs.containsKey("perf")) {
                errorParam.bizId = configs["error"]?.bizId
                errorParam.eventName = configs["error"]?.eventName
                performanceParam.bizId = configs["perf"]?.bizId
                performanceParam.eventName = configs["perf"]?.eventName
                if(configs.containsKey("worker_error")) {
                    workerErrorParam.bizId = configs["worker_error"]?.bizId
                    workerErrorParam.eventName = configs["worker_error"]?.eventName
                }
                if(configs.containsKey("worker_perf")) {
                    workerPerformanceParam.bizId = configs["worker_perf"]?.bizId
                    workerPerformanceParam.eventName = configs["worker_perf"]?.eventName
                }
                return true
            }
            return false
        }
    }
}
