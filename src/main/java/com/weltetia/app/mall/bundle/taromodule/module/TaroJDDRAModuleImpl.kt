/*
 * Forwards page performance, request timing, custom metrics and error reports from script pages to
 * PerfMonitor, JDReportInterface and ExceptionReporter. When the enhanceDRAReport switch is on, an
 * observer on the shared trace records when the cached render and the real render ended for this
 * context's traceId. markCachePoint and onPageLoadFinish prefer those recorded times over times
 * passed by the page. If no time has been recorded yet, they wait DELAY_TIME on the main handler
 * before reporting. The observer is removed after the page-load report runs, or when the module is
 * destroyed.
 */
package com.weltetia.app.mall.bundle.taromodule.module

import com.weltetia.app.mall.bundle.taromodule.module.api.TaroJDDRAModule
import com.weltetia.jdsdk.network.toolbox.ExceptionReporter
import com.weltetia.sdk.oklog.OKLog
import com.weltetia.sdk.perfmonitor.PerfMonitor
import com.weltetia.sdk.perfmonitor.entity.ExtraParamEntity
import com.weltetia.sdk.threadpool.ThreadManager
import com.zenvevik.api.TaroAppContext
import com.zenvevik.api.TaroContext
import com.zenvevik.api.Trace
import com.zenvevik.api.binding.TaroMonitorBinding
import com.zenvevik.api.binding.TaroMonitorBinding.TaroPerformanceData
import com.zenvevik.api.bridge.TaroMap
import com.zenvevik.api.bridge.TaroPromise
import com.zenvevik.api.module.TaroModule

import config.ConfigSwitch

import performance.jd.jdreportperformance.JDReportInterface
import performance.jd.jdreportperformance.bizmonitor.BizMonitorParam

class TaroJDDRAModuleImpl(context: TaroContext) : TaroModule(context), TaroJDDRAModule {

    companion object {
        private const val TAG = "TaroJDDRAModuleImpl"

        /**
         * Wait in milliseconds before a delayed cache-point or page-load report reads the recorded
         * render end.
         */
        private const val DELAY_TIME = 2000L

        /**
         * Copies only the top-level entries, turning each value into a string with toString. A
         * null value becomes an empty string. A null map returns null, and an empty map returns an
         * empty HashMap.
         */
        fun convertHashMap(readableMap: TaroMap.ReadableMap?): HashMap<String, String>? {
            if (readableMap == null) {
                return null
            }
            val iterator = readableMap.keySetIterator()
            val hashMap = HashMap<String, String>()
            while (iterator.hasNextKey()) {
                val key = iterator.nextKey()
                val value = readableMap.getAny(key)
                hashMap[key] = value?.toString() ?: ""
            }
            return hashMap
        }
    }

    /**
     * Volatile because the observer callback writes it and a runnable posted to the main handler
     * reads it. It stays null until a matching CacheDataRender item is seen.
     */
    @Volatile
    private var cacheRenderEnd: Long? = null

    @Volatile
    private var realRenderEnd: Long? = null

    val context: TaroContext = context
    /**
     * When the shared trace is null, no observer is registered even with the switch on, but the
     * delayed path in markCachePoint and onPageLoadFinish still waits.
     */
    private val trace: Trace? = TaroAppContext.INSTANCE.trace

    /**
     * Read once when the module is built. It gates observer registration, the delayed reporting
     * path and observer removal.
     */
    private val enhanceDRAReport: Boolean = ConfigSwitch.isConfigEqual("taro", "config", "enhanceDRAReport", "1", "1")

    /**
     * Only the two render callbacks store anything; the other callbacks do nothing.
     */
    private val performanceObserver: TaroMonitorBinding = object : TaroMonitorBinding {
        override fun isPerformanceReport(): Boolean {
            return true
        }

        override fun reportPerformance(performanceData: TaroPerformanceData?) {

        }

        override fun reportLoadedSuccess(loadedData: TaroMonitorBinding.TaroLoadedData?) {
        }

        override fun reportCacheDataRender(performanceData: TaroPerformanceData?) {
            // Items from other pages are ignored by matching traceId, and only the first item of a
            // report is inspected.
            if (performanceData != null && performanceData.traceId == context.traceId && performanceData.items.isNotEmpty()
            ) {
                val result = performanceData.items[0]
                if (result.name == "CacheDataRender") {
                    // The end time is the report's base time plus the item's start offset plus its
                    // duration. For example, time 1000, startTime 50 and duration 200 give 1250.
                    cacheRenderEnd = performanceData.time + result.startTime + result.duration
                    OKLog.d(TAG, "cacheRenderEnd = $cacheRenderEnd")
                }
            }
        }

        override fun reportRealDataRender(performanceData: TaroPerformanceData?) {
            if (OKLog.D) {
                OKLog.d(TAG, "reportRealDataRender performanceData : $performanceData")
            }
            if (performanceData != null && performanceData.traceId == context.traceId && performanceData.items.isNotEmpty()
            ) {
                val result = performanceData.items[0]
                if (result.name == "RealDataRender") {
                    realRenderEnd = performanceData.time + result.startTime + result.duration
                    OKLog.d(TAG, "realRenderEnd = $realRenderEnd")
                }
            }
        }
    }

    /**
     * The observer is registered only here, at construction.
     */
    init {
        if (enhanceDRAReport && trace != null) {
            trace.addPerformanceObserver(performanceObserver)
        }
    }

    override fun getName(): String {
        return "JDDRA"
    }

    /**
     * Records the cache-render time for the current activity, using the observed end if there is
     * one and otherwise option.cacheTime.
     */
    override fun markCachePoint(option: TaroMap.ReadableMap?, promise: TaroPromise?) {
        if (option == null) {
            promise?.reject("The option must not be null.")
            return
        }
        if (context.currentActivity == null) {
            promise?.reject("context.getCurrentActivity() must not be null.")
            return
        }
        // The activity is checked again because this may run DELAY_TIME later, after the activity
        // is gone.
        val runnable = Runnable {
            if (context.currentActivity == null) {
                promise?.reject("context.getCurrentActivity() must not be null.")
                return@Runnable
            }
            // The page key is the activity class name, the same key the request and page-load
            // methods pass to PerfMonitor.
            val pageName: String = context.currentActivity?.javaClass?.name ?: ""
            // The observed render end wins over the time passed by the page.
            val cacheTime: Long? = cacheRenderEnd ?: (option.getAny("cacheTime") as? Number)?.toLong()
            // A rejection happens only when nothing was observed and cacheTime is missing or not
            // numeric. A string such as "123" fails the Number cast.
            if (cacheTime == null) {
                promise?.reject("cacheTime must not be null.")
                return@Runnable
            }
            PerfMonitor.getInstance().addPageCacheTime(pageName, cacheTime)
            promise?.resolve()
        }
        // Give the performance observer time to report the render end first.
        if (enhanceDRAReport && cacheRenderEnd == null) {
            // The delay is a single wait, not a poll. After it, the runnable uses whatever was
            // recorded or falls back to the option value.
            ThreadManager.getMainHandler().postDelayed(runnable, DELAY_TIME)
        } else {
            runnable.run()
        }
    }

    /**
     * Starts request timing keyed by the activity class name and functionId. onRequestFinish must
     * send the same functionId to close the same request.
     */
    override fun onRequestStart(option: TaroMap.ReadableMap?, promise: TaroPromise?) {
        if (option == null) {
            promise?.reject("The option must not be null.")
            return
        }
        if (context.currentActivity == null) {
            promise?.reject("context.getCurrentActivity() must not be null.")
            return
        }
        val pageName: String = context.currentActivity?.javaClass?.name ?: ""
        option.getString("pageName")
        val functionId: String = option.getString("functionId") ?: ""
        PerfMonitor.getInstance().onRequest(pageName, functionId)
        promise?.resolve()
    }

    override fun onRequestFinish(option: TaroMap.ReadableMap?, promise: TaroPromise?) {
        if (option == null) {
            promise?.reject("The option must not be null.")
            return
        }
        if (context.currentActivity == null) {
            promise?.reject("context.getCurrentActivity() must not be null.")
            return
        }
        val pageName: String = context.currentActivity?.javaClass?.name ?: ""
        option.getString("pageName")
        val functionId: String = option.getString("functionId") ?: ""
        // A missing or non-numeric errCode becomes 0, and a fractional value is truncated, so
        // 404.9 becomes 404.
        val errCode: Int = (option.getAny("errCode") as? Number ?: 0.0).toInt()
        val errMsg: String = option.getString("errMsg") ?: ""
        val traceId: String = option.getString("traceId") ?: ""
        val requestId: String = option.getString("requestId") ?: ""
        // Only an actual Boolean true sets protocol "1". The string "true" or a missing key gives
        // "0".
        val isPrivateProtocol: Boolean = option.getAny("isPrivateProtocol") as? Boolean == true
        val extraParamEntity = ExtraParamEntity()
        extraParamEntity.requestId = requestId
        extraParamEntity.protocol = if (isPrivateProtocol) "1" else "0"
        extraParamEntity.traceId = traceId
        PerfMonitor.getInstance().onResponse(pageName, functionId, errCode, errMsg, extraParamEntity)
        promise?.resolve()
        if (OKLog.D) {
            OKLog.d(TAG, "onRequestFinish errCode : $errCode")
        }
    }

    /**
     * Unlike the page-timing methods, this does not need a current activity. The missing text
     * fields become empty strings.
     */
    override fun reportCustomData(option: TaroMap.ReadableMap?, promise: TaroPromise?) {
        if (option == null) {
            promise?.reject("The option must not be null.")
            return
        }
        val bizId: String = option.getString("bizId") ?: ""
        val eventName: String = option.getString("eventName") ?: ""
        val pageName: String = option.getString("pageName") ?: ""
        // Falling back to an empty writable map means convertHashMap gets a non-null map and
        // passes an empty HashMap instead of null.
        val customData: TaroMap.ReadableMap = option.getMap("customData") ?: TaroMap.Companion.createWritableMap()
        val params = BizMonitorParam()
        params.bizId = bizId
        params.eventName = eventName
        params.page = pageName
        JDReportInterface.reportCustomData(context.context, params, convertHashMap(customData))
        promise?.resolve()
        if (OKLog.D) {
            OKLog.d(TAG, "reportCustomData: $customData")
        }
    }

    /**
     * errCode and errMsg must both be present as strings. The optional keys below are copied only
     * when present, so absent ones are left out of the report rather than sent empty.
     */
    override fun reportError(option: TaroMap.ReadableMap?, promise: TaroPromise?) {
        if (option == null) {
            promise?.reject("The option must not be null.")
            return
        }
        val errCode: String? = option.getString("errCode")
        val errMsg: String? = option.getString("errMsg")
        if (errCode == null || errMsg == null) {
            promise?.reject("errCode or errMsg must not be null.")
            return
        }
        val appContext = context.context
        val hashMap = HashMap<String, String>()
        hashMap["errCode"] = errCode
        hashMap["errMsg"] = errMsg
        // occurTime is stamped here on the device when the report is built, not taken from the
        // page.
        hashMap["occurTime"] = ExceptionReporter.getCurrentMicrosecond()
        val errType = option.getString("errType")
        if (errType != null) {
            hashMap["errType"] = errType
        }
        val url = option.getString("url")
        if (url != null) {
            hashMap["url"] = url
        }
        val functionId = option.getString("functionId")
        if (functionId != null) {
            hashMap["functionId"] = functionId
        }
        val exception = option.getString("exception")
        if (exception != null) {
            hashMap["exception"] = exception
        }
        val postData = option.getString("postData")
        if (postData != null) {
            hashMap["postData"] = postData
        }
        val httpResp = option.getString("httpResp")
        if (httpResp != null) {
            hashMap["httpResp"] = httpResp
        }
        val reserved1 = option.getString("reserved1")
        if (reserved1 != null) {
            hashMap["reserved1"] = reserved1
        }
        val reserved2 = option.getString("reserved2")
        if (reserved2 != null) {
            hashMap["reserved2"] = reserved2
        }
        val reserved3 = option.getString("reserved3")
        if (reserved3 != null) {
            hashMap["reserved3"] = reserved3
        }
        ExceptionReporter.sendExceptionData(appContext, hashMap)
        promise?.resolve()
    }

    /**
     * Reports the page render-finish time and attaches pageName and sourceType to the activity's
     * PerfMonitor record.
     */
    override fun onPageLoadFinish(option: TaroMap.ReadableMap?, promise: TaroPromise?) {
        if (option == null) {
            promise?.reject("The option must not be null.")
            return
        }
        if (context.currentActivity == null) {
            promise?.reject("context.getCurrentActivity() must not be null.")
            return
        }
        val cb = Runnable {
            val activity = context.currentActivity
            if (activity == null) {
                promise?.reject("context.getCurrentActivity() must not be null.")
                return@Runnable
            }
            val className: String = context.currentActivity?.javaClass?.name ?: ""
            val pageName: String = option.getString("pageName") ?: ""
            val sourceType: String = option.getString("sourceType") ?: ""
            // The observed render end wins over the time passed by the page.
            val finishTime: Long? = realRenderEnd ?: (option.getAny("finishTime") as? Number)?.toLong()
            PerfMonitor.getInstance().addExtraStr(className, "pageName", pageName)
            PerfMonitor.getInstance().addSourceType(className, sourceType)
            val perfMonitor = PerfMonitor.getInstance()
            // When neither an observed time nor a numeric finishTime exists, the onRender overload
            // without a time is used.
            if (finishTime != null) {
                perfMonitor.onRender(activity, finishTime)
            } else {
                perfMonitor.onRender(activity)
            }
            promise?.resolve()
            // The observer is removed once this runs, so render ends reported afterwards are no
            // longer captured. A markCachePoint that arrives later then depends on
            // option.cacheTime.
            removeObserver()
        }
        // Give the performance observer time to report the render end first.
        if (enhanceDRAReport && realRenderEnd == null) {
            ThreadManager.getMainHandler().postDelayed(cb, DELAY_TIME)
        } else {
            cb.run()
        }
    }

    /**
     * This also removes the observer when onPageLoadFinish never ran its callback.
     */
    override fun onDestroy() {
        super.onDestroy()
        removeObserver()
    }

    /**
     * Guarded by the same switch as registration, so nothing is removed when nothing was added.
     */
    private fun removeObserver() {
        if (enhanceDRAReport) {
            trace?.removePerformanceObserver(performanceObserver)
        }
    }
}
