/*
 * Collects image load outcomes on a dedicated handler thread and reports them either at once or as
 * periodic aggregates. The public entry points only post work to reportHandler, so config reads,
 * counter updates and sends all run on that one thread. Each load is routed by trace status and
 * source type, and counted loads go into a per-event LoadStats in statsByEvent. The first record
 * in a window schedules a delayed message. When that message fires, handleMessage sends the count,
 * average time and network quality, then zeroes that event's counters.
 */
package app.report

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.text.TextUtils
import com.weltetia.JdImageToolKit
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig
import app.image.request.RequestExtraContext
import image.trace.ImageTrace
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import org.json.JSONException
import org.json.JSONObject

object ImageLoadReporter {
    /**
     * Keyed by event id; entries are created on first record and reused afterwards, being reset
     * rather than removed after each send.
     */
    private val statsByEvent = ConcurrentHashMap<String, LoadStats>()

    /**
     * Message what values for the batched events; scheduleReport returns early for any other id,
     * so ImageLoadDiskCache and ImageLoadNetWork are never batched under their own names.
     */
    private val eventMessageIds = mapOf(
        "ImageLoadInvoke" to 1,
        "ImageLoadMemoryCache" to 2,
        "ImageLoadDiskCacheAggregator" to 3,
        "ImageLoadNetWorkAggregator" to 4
    )

    /**
     * Started while the object is initialised so that reportHandler can bind to its looper on the
     * next declaration.
     */
    private val reportThread = HandlerThread("LoadAggregateReporter").also {
        it.start()
    }
    private val reportHandler = object : Handler(reportThread.looper) {
        override fun handleMessage(msg: Message) {
            try {
                // msg.obj carries the event id set in scheduleReport; a message without one, or
                // for an event with no stats entry, is dropped.
                val eventId = msg.obj?.toString() ?: return
                val stats = statsByEvent[eventId] ?: return
                try {
                    val jsonObject = JSONObject()
                    val engine = JdImageToolKit.getEngine()
                    val handlerImpl = engine.exceptionReportHandlerImpl
                    if (handlerImpl != null) {
                        val networkQualityValue = handlerImpl.networkQualityValue // 获取网络质量
                        jsonObject.put("netQuality", networkQualityValue)
                        val currentNum = stats.count.get()
                        jsonObject.put("num", currentNum)
                        val currentTotalTime = stats.totalTime.get()
                        // Invoke and memory-cache events only count and never add time, so their
                        // total stays 0 and their report has no time field.
                        if (currentTotalTime > 0) {
                            // For example, 4 loads totalling 250 ms give "62.50".
                            jsonObject.put("time", stats.formatAverage(currentNum, currentTotalTime))
                        }
                    }
                    sendMta(eventId, jsonObject)
                } catch (e: JSONException) {
                    e.printStackTrace()
                } finally {
                    // Runs even when building or sending fails, so each fired message starts a
                    // fresh window and the next record can schedule a new send.
                    stats.reset()
                }
            } catch (th: Throwable) {
                th.printStackTrace()
            }
        }
    }

    /**
     * 在上报线程中统计一次图片加载调用
     */
    @JvmStatic
    fun flush() {
        // Posting keeps the invoke counter update on the report thread, like every other counter
        // change.
        reportHandler.post { reportImageInvoke() }
    }

    private fun reportImageInvoke() {
        if (androidx.core.content.d.d("JDImage", "loadReport", "report", "1")) {
            recordEvent("ImageLoadInvoke")
        }
    }

    private fun reportLoad(info: ImageTrace?) {
        if (!androidx.core.content.d.d("JDImage", "loadReport", "report", "1")) return
        if (info == null) return
        val taskStatus = info.status
        // Cancelled loads are neither counted nor reported.
        if (taskStatus == ImageTrace.TaskStatus.CANCEL) return
        if (taskStatus == ImageTrace.TaskStatus.FAILURE) {
            reportError(info)
            return
        }
        reportLoadInfo(info)
    }

    /**
     * 统计请求数等
     * 每个事件单独统计
     * 按配置（时长）延时执行
     */
    private fun recordEvent(eventId: String) {
        // The per-event config is a JSON string; an empty one turns the event off entirely.
        val jsonConfig = JDMobileConfig.getInstance().getConfig("JDImage", "loadReport", eventId)
        if(TextUtils.isEmpty(jsonConfig)){
            return
        }
        try {
            val jsonObject = JSONObject(jsonConfig)
            // Only report == 1 enables counting; a missing key reads as 0.
            if (1 != jsonObject.optInt("report")) return
            val stats = statsByEvent.getOrPut(eventId) { LoadStats() }
            stats.increment()
            // Called on every record, but scheduleReport sends a message only when none is already
            // pending for this event.
            scheduleReport(eventId, jsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun reportError(info: ImageTrace) {
        // Failures bypass aggregation and are sent at once with the full trace JSON.
        if (androidx.core.content.d.c("JDImage", "loadReport", "ImageLoadErrorReport", "1")) {
            try {
                val js: JSONObject = info.toJson()
                sendMta("ImageLoadErrorReport", js)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    private fun reportLoadInfo(info: ImageTrace) {
        val sourceType = info.sourceType
        // Source types 1 and 2 count as memory cache, 3 as disk cache, and every other value,
        // including unknown ones, as network.
        when (sourceType) {
            1, 2 -> {
                recordEvent("ImageLoadMemoryCache")
            }
            3 -> {
                reportAggregated(
                    eventId = "ImageLoadDiskCache",
                    eventIdAggregator = "ImageLoadDiskCacheAggregator",
                    info = info
                )
            }
            else -> {
                reportAggregated(
                    eventId = "ImageLoadNetWork",
                    eventIdAggregator = "ImageLoadNetWorkAggregator",
                    info = info
                )
            }
        }
    }

    /**
     * 统计一次请求的总时长
     * 按配置（时长）延时执行
     */
    private fun reportAggregated(eventId: String, eventIdAggregator: String, info: ImageTrace) {
        val jsonConfig = JDMobileConfig.getInstance().getConfig("JDImage", "loadReport", eventId)
        if(TextUtils.isEmpty(jsonConfig)){
            return
        }
        try {
            val jsonObject = JSONObject(jsonConfig)
            if (1 != jsonObject.optInt("report")) return
            // With aggregator == 1 the load joins the Aggregator batch; otherwise each load is
            // sent on its own under the plain event id.
            val isAggregator = 1 == jsonObject.optInt("aggregator")
            if (isAggregator) {
                val stats = statsByEvent.getOrPut(eventIdAggregator) { LoadStats() }
                val timeSpan = info.timings["load"]
                // A trace without a load timing adds 0 ms but still increments the count, which
                // pulls the average down.
                val currentCostTime = if (timeSpan != null) timeSpan.endTime - timeSpan.startTime else 0L
                stats.addTime(currentCostTime)
                scheduleReport(eventIdAggregator, jsonObject)
            } else {
                val js = info.toJson()
                sendMta(eventId, js)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 在上报线程中处理一次图片加载结果
     */
    @JvmStatic
    fun postLoadReport(info: ImageTrace?) {
        reportHandler.post { reportLoad(info) }
    }

    private fun scheduleReport(event: String, jsonObject: JSONObject) {
        // Events without a message id are not scheduled, though their counts still accumulate.
        val messageId = eventMessageIds[event] ?: return
        // While a message is pending, further records join the same window instead of queuing
        // another send.
        if (reportHandler.hasMessages(messageId)) {
            return
        }
        // interval is in seconds and defaults to 5; for example, interval 10 gives a 10000 ms
        // delay.
        val delayMillis = jsonObject.optInt("interval", 5) * 1000L
        val message = Message.obtain(reportHandler, messageId)
        message.obj = event
        reportHandler.sendMessageDelayed(message, delayMillis)
    }

    private fun sendMta(eventId: String, jsonObject: JSONObject) {
        // ImageLoadInvoke is the only event sent without the switch field.
        if (eventId != "ImageLoadInvoke") {
            jsonObject.put("switch", RequestExtraContext.extraJson)
        }
        val handlerImpl =
                JdImageToolKit.getEngine().exceptionReportHandlerImpl ?: return
        handlerImpl.sendMtaSysData(eventId, jsonObject)
    }

    /**
     * 统计请求的总时长和次数，并计算均值
     */
    class LoadStats {
        val totalTime = AtomicLong(0L)
        val count = AtomicInteger(0)

        fun increment() {
            count.incrementAndGet()
        }

        fun addTime(time: Long) {
            totalTime.addAndGet(time)
            increment()
        }

        /**
         * Uses only its arguments, not the fields. The fixed locale keeps the output independent
         * of the device locale, and a zero count returns "0" instead of dividing.
         */
        fun formatAverage(currentNum: Int, currentTotalTime:Long): String {
            return if (currentNum == 0) {
                "0"
            } else String.format(Locale.CHINA, "%.2f", currentTotalTime * 1.0 / currentNum)
        }

        fun reset() {
            count.set(0)
            totalTime.set(0)
        }
    }

}
