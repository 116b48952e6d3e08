/*
 * Forwards report events (exceptions, control data, exposure, performance, custom data, throwables
 * and log uploads) to the ReportAdapter the service cache holds under NAME. It also builds the
 * string maps those reports carry. getExData and getMtaData return HashMaps that fit the Map
 * parameters of the report methods. Each report method looks up the adapter again and does nothing
 * when none is found. In that case uploadLogManually returns an empty string.
 */
package com.jd.libs.xwin.base.utils

import android.content.Context
import androidx.annotation.Keep
import com.jd.libs.xwin.interfaces.ICategory
import org.json.JSONObject
import service.cache.ServiceCache
import java.io.InputStream
import java.util.Locale

@Keep
abstract class ReportAdapter : ICategory {

    abstract fun sendExceptionMta(data: Map<String, String>)

    abstract fun sendControlData(data: Map<String, String>)

    abstract fun sendExposureData(
        context: Context?,
        data: HashMap<String, String>,
        extra: HashMap<String, String>
    )

    abstract fun sendPerformance(data: HashMap<String, String>)

    abstract fun sendCustomData(context: Context?, data: Map<String, String>?)

    abstract fun sendThrowable(throwable: Throwable)

    abstract fun uploadLogX(inputStream: InputStream?): String

    companion object {
        const val NAME = "ReportAdapter"
        /**
         * This getter has no backing field, so it is re-evaluated on each read. The safe cast
         * turns a cached object of another type into null, which makes every report a silent
         * no-op.
         */
        private val adapter: ReportAdapter?
            get() = ServiceCache.SingletonHolder.instance.getCategory(NAME) as? ReportAdapter

        private fun formatSecond(millis: Long): String {
            // Converts milliseconds to seconds with six decimals, e.g. 1500 gives "1.500000".
            return String.format(Locale.US, "%.6f", (millis / 1000.0))
        }

        private val currentSecond: String
            /**
             * Computed fresh on every read, so each map gets the epoch time in seconds at the
             * moment it is built, with six decimals.
             */
            private get() = formatSecond(System.currentTimeMillis())

        @JvmStatic
        fun getExData(
            errCode: String,
            function: String,
            errorMsg: String? = null,
            exception: String? = null,
            url: String? = null,
            errType: String = "2",
            reserved1: String? = null,
            reserved2: String? = null,
            reserved3: String? = null
        ): HashMap<String, String> {
            // The four mandatory keys are always present. errType falls back to "2" when the
            // caller omits it.
            val exData = HashMap<String, String>()
            exData["function"] = function
            exData["errCode"] = errCode
            exData["occurTime"] = currentSecond
            exData["errType"] = errType
            // A null optional argument leaves its key out entirely rather than storing an empty
            // value. Note that errorMsg is stored under "errMsg".
            exception?.let { exData["exception"] = exception }
            url?.let { exData["url"] = url }
            errorMsg?.let { exData["errMsg"] = errorMsg }
            reserved1?.let { exData["reserved1"] = reserved1 }
            reserved2?.let { exData["reserved2"] = reserved2 }
            reserved3?.let { exData["reserved3"] = reserved3 }
            return exData
        }

        @JvmStatic
        fun getMtaData(
            event_id: String,
            event_param: String? = null,
            page_id: String? = null,
            page_name: String? = null,
            page_param: String? = null,
            json_param: JSONObject? = null
        ): HashMap<String, String> {
            val data = HashMap<String, String>()
            // Keys match the parameter names, and event_id is the only key that is always present.
            data["event_id"] = event_id
            event_param?.let { data["event_param"] = event_param }
            page_id?.let { data["page_id"] = page_id }
            page_name?.let { data["page_name"] = page_name }
            page_param?.let { data["page_param"] = page_param }
            // The JSONObject is flattened to its string form because the map holds only strings.
            json_param?.let { data["json_param"] = json_param.toString() }
            return data
        }

        /***
         * 特殊异常数据上报
         */
        @JvmStatic
        fun reportError(data: Map<String, String>) {
            // Silently does nothing if no adapter is found, as do the other report methods.
            adapter?.sendExceptionMta(data)
        }


        /***
         * 控制指令数据上报
         */
        @JvmStatic
        fun reportControlData(data: Map<String, String>) {
            adapter?.sendControlData(data)
        }

        /***
         * 曝光数据上报
         */
        @JvmStatic
        fun reportExpo(context: Context?, data: HashMap<String, String>, extra: HashMap<String, String>) {
            adapter?.sendExposureData(context, data, extra)
        }

        /***
         * 性能数据上报
         */
        @JvmStatic
        fun reportPerformance(data: HashMap<String, String>) {
            adapter?.sendPerformance(data)
        }

        /***
         * 自定义数据上报
         */
        @JvmStatic
        fun reportCustomData(context: Context?, data: Map<String, String>?) {
            adapter?.sendCustomData(context, data)
        }

        /***
         * 上报log数据
         */
        @JvmStatic
        fun uploadLogManually(inputStream: InputStream?): String {
            // An empty string, not null, is returned when no adapter is available to do the
            // upload.
            return adapter?.uploadLogX(inputStream) ?: ""
        }

        /***
         * 上报异常
         */
        @JvmStatic
        fun reportThrowable(throwable: Throwable) {
            adapter?.sendThrowable(throwable)
        }
    }
}
